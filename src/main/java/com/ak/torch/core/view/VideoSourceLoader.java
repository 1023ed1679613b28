package com.ak.torch.core.view;

/**
 * 给点击视频控件设置视频地址
 */
final class VideoSourceLoader implements Runnable {
    private final TorchVideoClickView view;
    private final String url;

    VideoSourceLoader(TorchVideoClickView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public final void run() {
        // Wrapping setVideoUrl in a Runnable lets the url be set later, on whichever thread runs
        // it.
        view.setVideoUrl(url);
    }
}
