package com.ak.torch.videoplayer.layouter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ak.torch.core.loader.TorchVideoOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The feed player plays when shown and pauses when hidden. */
@RunWith(RobolectricTestRunner.class)
public class NativePlayerAutoPauseTest {

    private static final String URL = "http://show-m.ads.example/video/v2.mp4";

    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // Registered before the player is built, so setting the data source finds it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    @Test
    public void startsWhenShownAndPausesWhenHidden() {
        NativePlayerAutoPause player = new NativePlayerAutoPause(activity, URL, null,
                new TorchVideoOption.Builder().setAutoPlay(true).build(), null);
        root.addView(player);
        // The start after attaching runs only once the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(1, player.getPlayState());
        assertEquals(player, player.videoView.getParent());

        player.setVisibility(View.GONE);
        // Hiding pauses at once, with no idle; showing again needs one.
        assertEquals(2, player.getPlayState());

        player.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper();
        assertEquals(1, player.getPlayState());

        root.removeView(player);
        // Detaching from the window pauses too.
        assertEquals(2, player.getPlayState());
    }

    @Test
    public void withoutOptionItWaits() {
        NativePlayerAutoPause player = new NativePlayerAutoPause(activity, URL, null, null, null);
        root.addView(player);
        ShadowLooper.idleMainLooper();
        // With no option, the player stays at 0 even after idling.
        assertEquals(0, player.getPlayState());
    }
}
