// Stand-in for the CSJ (bytedance openadsdk) ad SDK: TTAdConstant, the constants the app reads.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_BROWSER = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
