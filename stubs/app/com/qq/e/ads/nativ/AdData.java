// Stand-in for the GDT (com.qq.e) ad SDK: the data bound to a NativeExpressADView (getBoundData()).
package com.qq.e.ads.nativ;

public class AdData {
    public static final int PATTERN_TYPE_IMAGE = 1;
    public static final int PATTERN_TYPE_VIDEO = 2;

    private final int adPatternType;

    AdData(int adPatternType) {
        this.adPatternType = adPatternType;
    }

    public int getAdPatternType() {
        return adPatternType;
    }
}
