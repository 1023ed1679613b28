package com.ak.torch.player;

/**
 * 视频上层控件（封面、按钮、进度）接收的播放事件
 */
public interface AdViewListener {

    void onStart();

    void onPlay(int position);

    void onPause(int position);

    void onReplay(int position);

    void onFinish(int position);

    /**
     * Receives the total duration once the video is prepared.
     */
    void onProgress(int duration);

    void onProgressUpdate(int position, int duration);

    /**
     * Called by RewardVideoView.addLayer when the layer is attached.
     */
    void setController(RewardVideoView controller);
}
