/*
 * Routes click, touch and key events from the player's child views to the player, and listens for
 * an inner-closed broadcast. A click or touch is matched by the view's class against a fixed list
 * and mapped to one player method; key events go to the full-screen manager. The constructor
 * registers the broadcast action with ConnectivityMonitor and tags ClosedReceiverListener to it,
 * and unregister removes it. ClosedReceiverListener holds this object weakly and calls
 * onInnerClosed when a broadcast names this app and the current ad.
 */
package com.ak.torch.videoplayer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.base.observer.EventPayload;
import com.ak.base.observer.Observable;
import com.ak.base.observer.Observer;
import com.ak.base.receiver.ConnectivityMonitor;
import com.ak.torch.player.RewardVideoView;
import com.ak.torch.base.ad.AdData;
import com.ak.torch.videoplayer.host.BaseVideoView;
import com.ak.torch.videoplayer.host.FullScreenManager;
import com.ak.torch.videoplayer.view.CloseButton;
import com.ak.torch.videoplayer.view.ErrorView;
import com.ak.torch.videoplayer.view.NetworkTipView;
import com.ak.torch.videoplayer.view.PlayButton;
import com.ak.torch.videoplayer.view.PlayerPanel;
import com.ak.torch.videoplayer.view.PosterView;
import com.ak.torch.videoplayer.view.RetryButton;
import com.ak.torch.videoplayer.view.BrightnessView;
import com.ak.torch.videoplayer.view.ReplayView;
import com.ak.torch.videoplayer.view.EndCardView;
import com.ak.torch.videoplayer.view.SpeedView;
import com.ak.torch.videoplayer.view.DefinitionView;
import com.ak.torch.videoplayer.view.LiveTipView;

import java.lang.ref.WeakReference;

/**
 * Responsible for collecting and dispatching events.
 */
public final class PlayerEventListener implements View.OnClickListener,
        View.OnKeyListener,
        View.OnTouchListener {
    private BaseVideoView player = null;
    /**
     * Created with the field so the constructor can register it; unregister removes this same
     * instance.
     */
    private ClosedReceiverListener closedListener = new ClosedReceiverListener(this);


    public PlayerEventListener(BaseVideoView player) {
        this.player = player;

        // The action is registered before the listener is tagged with it.
        ConnectivityMonitor.getInstance()
                .register("torch.intent.action.INNER_CLOSED");
        ConnectivityMonitor.getInstance()
                .addTags(closedListener, "torch.intent.action.INNER_CLOSED");
    }


    /**
     * Dispatches the click events of the player's child views to the player.
     *
     * @param v view from user event.
     */
    @Override
    public final void onClick(View v) {
        // Checks run in order and stop at the first match, so a view of more than one listed type
        // only reaches the first matching branch.
        if (v instanceof CloseButton) {
            player.onSingleTap();
        } else if (v instanceof PlayButton) {
            // Nothing to do for the play button.
        } else if (v instanceof PlayerPanel) {
            player.onViewClick(v);

        } else if (v instanceof PosterView) {
            player.onPauseRequest();

        } else if (v instanceof ErrorView) {
            FullScreenManager fullScreenManager = player.getFullScreenManager();
            ErrorView button = (ErrorView) v;
            // The view's selected state sets the direction: when not selected it enters full
            // screen, and when selected it exits.
            if (!button.isSelected()) {
                fullScreenManager.enterFullScreen();
            } else {
                fullScreenManager.exitFullScreen();
            }
        } else if (v instanceof RetryButton) {
            player.onViewAttached(v);
        } else if (v instanceof BrightnessView) {
            player.onViewDetached(v);
        } else if (v instanceof EndCardView) {
            player.onDoubleTap();
        } else if (v instanceof ReplayView) {
            player.onResume();
        } else if (v instanceof SpeedView) {
            player.onRestart();
        } else if (v instanceof DefinitionView) {
            player.onScreenOff();
        } else if (v instanceof LiveTipView) {
            player.onViewSelected(v);
        } else if (v instanceof RewardVideoView) {
            player.onViewClick(v);
        } else if (v instanceof NetworkTipView) {
            player.onViewClick(v);
        }
    }


    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        if (v instanceof RetryButton) {
            player.onTouchMove(event);
        } else if (v instanceof BrightnessView) {
            player.onTouchUp(event);
        } else if (v instanceof RewardVideoView) {
            player.onTouchDown(event);
        } else if (v instanceof NetworkTipView) {
            player.onTouchDown(event);
        }
        // Returns false so the event is not consumed and the view's own handling still runs.
        return false;
    }


    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Without a full-screen manager, key events are ignored; returning false leaves them
        // unconsumed either way.
        if (player.getFullScreenManager() != null) {
            player.getFullScreenManager()
                    .onKeyEvent(event);
        }

        return false;
    }


    /**
     * Removes the broadcast observer; until this is called, the monitor keeps it registered.
     */
    public final void unregister() {
        ConnectivityMonitor.getInstance()
                .unregister(closedListener);

        Logger.debug("EventListener has destroyed");
    }


    static final class ClosedReceiverListener implements Observer {
        /**
         * Held weakly so that registration with the monitor does not keep the outer listener and
         * its player reachable.
         */
        private WeakReference<PlayerEventListener> owner = null;


        ClosedReceiverListener(PlayerEventListener owner) {
            this.owner = new WeakReference<>(owner);
        }


        @Override
        public final boolean getSync() {
            return false;
        }


        @Override
        public final void update(Observable o, EventPayload eventPayload) {
            // Once the outer listener has been collected, broadcasts are ignored.
            if (owner != null && owner.get() != null) {
                // The payload data is cast to Intent; any other type would throw.
                Intent intent = (Intent) eventPayload.data;

                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                switch (action) {
                    case "torch.intent.action.INNER_CLOSED":
                        PlayerEventListener outer = owner.get();
                        String key = intent.getStringExtra("key_adbean");
                        String packageName = intent.getStringExtra("key_package_name");
                        // Acts only on broadcasts whose package name equals this app's; a missing
                        // extra gives null and fails the check.
                        if (AppUtils.getContext()
                                .getPackageName()
                                .equals(packageName)) {

                            final AdData ad = outer.player.getAdData();
                            if (ad == null) {
                                return;
                            }

                            // For example, a broadcast for ad key B while the player holds ad A is
                            // ignored; only a matching key triggers onInnerClosed.
                            if (ad.getKey()
                                    .equals(key)) {
                                outer.player.onInnerClosed();
                            }
                        }
                        break;
                    default:
                }
            }
        }
    }
}
