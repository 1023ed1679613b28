package com.ak.torch.videoplayer.host;

import com.ak.base.log.Logger;
import com.ak.torch.base.ad.AdData;

/**
 * Keeps the playback figures and reports the video events of the ad: 81 started, 83 resumed, 84 paused,
 * 82 stopped, 85 completed (with the play position as round time).
 */
public final class StatsTracker {
    private final BaseVideoView host;
    private int duration = 0;
    int position = 0;
    private int volume = 100;
    private boolean started = false;

    public StatsTracker(BaseVideoView host) {
        this.host = host;
    }

    /**
     * The value is stored as the duration for the log line.
     */
    public final void onProgress(int duration) {
        this.duration = duration;
    }

    public final void onStateChanged(int playState) {
        switch (playState) {
            case 1:
                // The first play reports 81. Later plays report 83 until a completion or reset
                // clears started.
                report(started ? 83 : 81);
                started = true;
                break;
            case 2:
                report(84);
                break;
            case 0:
                report(82);
                break;
            default:
        }
    }

    public final void onPlayComplete(int position) {
        this.position = position;
        report(85);
        // Cleared after the 85 report, so the next play reports 81 again.
        started = false;
    }

    public final void onPlayProgress(int position) {
        this.position = position;
    }

    public final void onPositionChanged(int position) {
        this.position = position;
    }

    public final void onVolumeChanged(int volume) {
        this.volume = volume;
    }

    /**
     * The volume is kept across resets.
     */
    public final void reset() {
        duration = 0;
        position = 0;
        started = false;
    }

    private void report(int event) {
        AdData adData = host.getAdData();
        // The event is logged even without ad data. Only reporting needs it, and round time is
        // always 1.
        Logger.debug("video event " + event + " at " + position + "/" + duration + " volume " + volume);
        if (adData != null) {
            adData.onVideoChanged(host, event, position, 1);
        }
    }
}
