/*
 * Delivers one video error code and message to the ad's video listener. The listener is read only
 * when this runs, so one cleared by activity destruction receives nothing.
 */
package com.ak.torch.core.loader.semi;

final class VideoErrorNotifier implements Runnable {
    private BaseSemiNativeAd owner;
    private int code;
    private String message;

    VideoErrorNotifier(BaseSemiNativeAd owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (owner.videoListener != null) {
            owner.videoListener.onVideoError(owner, code, message);
        }
    }
}
