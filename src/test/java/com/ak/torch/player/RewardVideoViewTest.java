package com.ak.torch.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The playing view: a video URL through the framework MediaPlayer, heard by its listener. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoViewTest {

    private static final String URL = "http://show-m.ads.example/video/v1.mp4";

    private final List<String> events = new ArrayList<>();
    private ShadowMediaPlayer shadowPlayer;
    private RewardVideoView view;

    @Before
    public void setUp() {
        // ShadowMediaPlayer only plays data sources registered for it. This one is 3000 ms long
        // and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The view creates its player internally, so the shadow is captured when the player is
        // created.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> shadowPlayer = shadow);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new RewardVideoView(activity);
        activity.setContentView(view);
        view.setListener(new RewardVideoListener() {
            @Override
            public void onVideoPrepared(int position, int duration) {
                events.add("prepared " + duration);
            }

            @Override
            public void onVideoStopped(int position) {
                events.add("stopped");
            }

            @Override
            public void onVideoPaused(int position) {
                events.add("paused");
            }

            @Override
            public void onVideoResumed(int position) {
                events.add("resumed");
            }

            @Override
            public void onVideoFinished(int position) {
                events.add("finished " + position);
            }

            @Override
            public void onVideoClosed(int position) {
                // A playback error reaches the listener as onVideoClosed.
                events.add("error");
            }

            @Override
            public void onCountdown(int currentPosition, int duration) {
                events.add("tick");
            }
        });
    }

    @Test
    public void playsUrlToTheEnd() {
        view.play(URL);
        // Idling runs the prepared callback, which starts playback.
        ShadowLooper.idleMainLooper();
        assertTrue(events.toString(), events.contains("prepared 3000"));
        assertTrue(view.isPlaying());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowPlayer.getState());

        // Halfway through the 3000 ms video the countdown has ticked.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(events.toString(), events.contains("tick"));

        view.pause();
        // The test expects play state 2 after a pause, 3 at the end and 0 after an error.
        assertEquals(2, view.getPlayState());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowPlayer.getState());
        view.replay();
        // Resuming at 1500 ms, 3000 ms of clock runs past the end. The finished position equals
        // the duration.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue(events.toString(), events.contains("finished 3000"));
        assertEquals(3, view.getPlayState());
        assertTrue(events.toString(), events.indexOf("paused") < events.indexOf("resumed"));
    }

    @Test
    public void muteAndVolumeReachThePlayer() {
        // Muting before play still reaches the player once it is created.
        view.setMuted(true);
        view.play(URL);
        ShadowLooper.idleMainLooper();
        assertEquals(0.0F, shadowPlayer.getLeftVolume(), 0.0F);
        assertTrue(view.isMuted());

        // Setting a volume also clears the mute.
        view.setVolume(1.0F);
        assertEquals(1.0F, shadowPlayer.getRightVolume(), 0.0F);
        assertFalse(view.isMuted());
    }

    @Test
    public void unknownVideoReportsError() {
        String missing = "http://show-m.ads.example/video/missing.mp4";
        // An IOException makes setDataSource fail for this URL.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("404"));
        view.play(missing);
        ShadowLooper.idleMainLooper();
        assertTrue(events.toString(), events.contains("error"));
        assertEquals(0, view.getPlayState());
    }
}
