// Stand-in for the CSJ (bytedance openadsdk) ad SDK: TTNativeExpressAd, a blank placeholder express
// ad; render() reports onRenderSuccess, showInteractionExpressAd shows it in a dialog (onAdShow,
// onAdDismiss when the dialog closes); destroy() drops the listeners.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTNativeExpressAd {
    private final View expressView;
    private final float width;
    private final float height;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdDismiss();

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, float width, float height) {
        expressView = new View(context);
        this.width = width;
        this.height = height;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void destroy() {
        listener = null;
        downloadListener = null;
    }

    /**
     * Rendering always succeeds here, after one main-thread post, with a blank view at the
     * constructor's size; the SDK can report onRenderFail instead.
     */
    public void render() {
        if (listener != null) {
            handler.post(() -> listener.onRenderSuccess(expressView, width, height));
        }
    }

    /**
     * This stub never calls onAdClicked, while the SDK reports taps on the shown ad.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (activity.isFinishing() || expressView.getParent() != null) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(expressView);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onAdDismiss();
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdShow(expressView, getInteractionType());
        }
    }
}
