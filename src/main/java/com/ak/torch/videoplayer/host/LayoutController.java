package com.ak.torch.videoplayer.host;

import android.view.View;

import com.ak.base.app.AppUtils;
import com.ak.torch.base.ad.AdData;
import com.ak.torch.videoplayer.component.ComponentHolder;
import com.ak.torch.videoplayer.view.PlayerPanel;
import com.ak.torch.videoplayer.view.PosterView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Plans which components are shown; {@link #refreshLayout()} puts them in the panel on the main thread,
 * shows the planned ones, hides the others and starts a new plan.
 */
public final class LayoutController {
    /**
     * These are indexes into components(). Its add order must match, for example PROGRESS (4) is
     * the seek bar and PLAY_CONTROLS (8) the progress view. COUNT must equal the number of views
     * added.
     */
    private static final int CONTROLS = 0;
    private static final int NETWORK_TIP = 1;
    private static final int PLAY_BUTTON = 2;
    private static final int LOADING = 3;
    private static final int PROGRESS = 4;
    private static final int TIME = 5;
    private static final int REPLAY = 6;
    private static final int ERROR = 7;
    private static final int PLAY_CONTROLS = 8;
    private static final int FULLSCREEN = 9;
    private static final int TITLE = 10;
    private static final int LIVE_TIP = 11;
    private static final int BRIGHTNESS = 12;
    private static final int VOLUME = 13;
    private static final int END_CARD = 14;
    private static final int COUNT = 15;

    private final BaseVideoView host;
    /**
     * Only the hide methods remove an entry. refreshLayout empties the whole plan.
     */
    private final Set<Integer> planned = new LinkedHashSet<>();

    public LayoutController(BaseVideoView host) {
        this.host = host;
    }

    public void hidePlayButton() {
        planned.remove(PLAY_BUTTON);
    }

    public void showControls() {
        planned.add(CONTROLS);
    }

    public void hideSpinner() {
        planned.remove(LOADING);
    }

    public void showLoading() {
        planned.add(LOADING);
    }

    public void showProgress() {
        planned.add(PROGRESS);
    }

    public void hideTimeView() {
        planned.remove(TIME);
    }

    public void showReplay() {
        planned.add(REPLAY);
    }

    public void showError() {
        planned.add(ERROR);
    }

    public void showPlayControls() {
        planned.add(PLAY_CONTROLS);
    }

    public void showFullscreenButton() {
        planned.add(FULLSCREEN);
        // Showing the fullscreen button also plans the time view.
        planned.add(TIME);
    }

    public void showTitle() {
        planned.add(TITLE);
    }

    public void showLiveTip() {
        planned.add(LIVE_TIP);
    }

    public void showBrightness() {
        planned.add(BRIGHTNESS);
    }

    public void showVolume() {
        planned.add(VOLUME);
    }

    public void showEndCard() {
        planned.add(END_CARD);
    }

    public void showNetworkTip() {
        planned.add(NETWORK_TIP);
    }

    /**
     * Applies the plan (on the main thread: it is also called from the auto-hide timer)
     */
    public void refreshLayout() {
        // The plan is copied and cleared on the calling thread, so the main thread applies the
        // copy while a new plan starts empty. Anything not planned again before the next refresh
        // is hidden.
        final Set<Integer> shown = new LinkedHashSet<>(planned);
        planned.clear();
        AppUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                apply(shown);
            }
        });
    }

    private void apply(Set<Integer> shown) {
        ComponentHolder holder = host.getComponentHolder();
        PlayerPanel panel = holder == null ? null : holder.getPlayerPanel();
        // Without a holder or panel, the copied plan is dropped and nothing changes.
        if (panel == null) {
            return;
        }
        List<View> views = components(holder);
        for (int i = 0; i < COUNT; i++) {
            View view = views.get(i);
            // A missing component is skipped, but its index still counts.
            if (view == null) {
                continue;
            }
            // Views are added lazily. A view that already has any parent, such as one in the
            // fullscreen window, is not added again.
            if (view.getParent() == null) {
                panel.addView(view);
            }
            // Unplanned views become GONE, not INVISIBLE, so they take no space.
            view.setVisibility(shown.contains(i) ? View.VISIBLE : View.GONE);
        }
        AdData adData = host.getAdData();
        PosterView title = holder.getPosterView();
        if (adData != null && title != null) {
            // The title text is set again on every apply.
            title.setText(adData.getTitle());
        }
    }

    private static List<View> components(ComponentHolder holder) {
        List<View> views = new ArrayList<>(COUNT);
        views.add(holder.getCloseButton());
        views.add(holder.getNetworkTipView());
        views.add(holder.getPlayButton());
        views.add(holder.getLoadingView());
        views.add(holder.getSeekBar());
        views.add(holder.getTimeView());
        views.add(holder.getReplayView());
        views.add(holder.getRetryButton());
        views.add(holder.getProgressView());
        views.add(holder.getFullscreenButton());
        views.add(holder.getPosterView());
        views.add(holder.getLiveTipView());
        views.add(holder.getBrightnessView());
        views.add(holder.getVolumeButton());
        views.add(holder.getEndCardView());
        return views;
    }
}
