/*
 * Lazily builds and caches one instance of each video player UI component for a single
 * BaseVideoView host, and clears their listeners again in destroy. Every getter first asks the
 * host for its Activity and returns null when there is none. Otherwise it creates the component
 * once, under a lock on this holder, and wires it to the host's player event listener and to the
 * application context of that Activity. Several components receive the holder itself and call
 * other getters while they are being built, so asking for one component can also create its layout
 * neighbours. destroy leaves the fields set, so getters called afterwards return the same
 * instances rather than new ones.
 */
package com.ak.torch.videoplayer.component;

import android.app.Activity;

import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.host.BaseVideoView;
import com.ak.torch.videoplayer.view.BackButton;
import com.ak.torch.videoplayer.view.BrightnessView;
import com.ak.torch.videoplayer.view.CloseButton;
import com.ak.torch.videoplayer.view.CoverView;
import com.ak.torch.videoplayer.view.DefinitionView;
import com.ak.torch.videoplayer.view.EndCardView;
import com.ak.torch.videoplayer.view.ErrorView;
import com.ak.torch.videoplayer.view.FullscreenButton;
import com.ak.torch.videoplayer.view.LiveTipView;
import com.ak.torch.videoplayer.view.LoadingView;
import com.ak.torch.videoplayer.view.NetworkTipView;
import com.ak.torch.videoplayer.view.PlayButton;
import com.ak.torch.videoplayer.view.PlayerPanel;
import com.ak.torch.videoplayer.view.PosterView;
import com.ak.torch.videoplayer.view.ProgressView;
import com.ak.torch.videoplayer.view.ReplayView;
import com.ak.torch.videoplayer.view.RetryButton;
import com.ak.torch.videoplayer.view.SeekBar;
import com.ak.torch.videoplayer.view.ShareButton;
import com.ak.torch.videoplayer.view.SpeedView;
import com.ak.torch.videoplayer.view.TimeView;
import com.ak.torch.videoplayer.view.VolumeButton;

/**
 * The fields below hold all of the component state, and each stays null until its getter first
 * succeeds.
 */
public final class ComponentHolder {
    /**
     * Supplies both the Activity and the player event listener for every component, and each
     * getter reads them again at call time.
     */
    private BaseVideoView host;
    private PlayerPanel playerPanel = null;
    private CloseButton closeButton = null;
    private VolumeButton volumeButton = null;
    private FullscreenButton fullscreenButton = null;
    private LoadingView loadingView = null;
    private ProgressView progressView = null;
    private PlayButton playButton = null;
    private SeekBar seekBar = null;
    private TimeView timeView = null;
    private PosterView posterView = null;
    private ErrorView errorView = null;
    private RetryButton retryButton = null;
    private BrightnessView brightnessView = null;
    private EndCardView endCardView = null;
    private ReplayView replayView = null;
    private SpeedView speedView = null;
    private LiveTipView liveTipView = null;
    private DefinitionView definitionView = null;
    private ShareButton shareButton = null;
    private CoverView coverView = null;
    private BackButton backButton = null;
    private NetworkTipView networkTipView = null;

    /**
     * Nothing is built here; each component is created only when its getter is first called.
     */
    public ComponentHolder(BaseVideoView host) {
        this.host = host;
    }

    /**
     * 组件——底部控制栏
     */
    public final PlayerPanel getPlayerPanel() {
        // This check runs on every call, even when the component already exists. A cached
        // component is therefore hidden behind null while the host has no Activity, and it is
        // returned again once an Activity is available.
        Activity activity = host.getActivity();
        if (activity == null) {
            // Callers must handle null here. No component is created while the host lacks an
            // Activity, and the field is left as it was.
            return null;
        }
        // Double-checked creation: the outer test skips the lock once the panel exists, and the
        // inner test stops a thread that waited on the lock from building a duplicate. Every
        // getter below repeats this pattern with the same lock.
        if (playerPanel == null) {
            synchronized (this) {
                if (playerPanel == null) {
                    // The view gets the application context rather than the Activity itself; the
                    // Activity serves only as the gate above.
                    playerPanel = new PlayerPanel(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        // Later calls return this same instance for as long as the holder lives, including after
        // destroy.
        return playerPanel;
    }

    /**
     * 组件——网络提示
     */
    public final NetworkTipView getNetworkTipView() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (networkTipView == null) {
            synchronized (this) {
                if (networkTipView == null) {
                    networkTipView = new NetworkTipView(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return networkTipView;
    }

    /**
     * 组件——关闭按钮
     */
    public final CloseButton getCloseButton() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (closeButton == null) {
            synchronized (this) {
                if (closeButton == null) {
                    closeButton = new CloseButton(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return closeButton;
    }

    /**
     * 组件——尾屏效果
     */
    public final EndCardView getEndCardView() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (endCardView == null) {
            synchronized (this) {
                if (endCardView == null) {
                    endCardView = new EndCardView(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return endCardView;
    }

    /**
     * 组件——重播按钮
     */
    public final ReplayView getReplayView() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (replayView == null) {
            synchronized (this) {
                if (replayView == null) {
                    replayView = new ReplayView(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return replayView;
    }


    /**
     * 组件——音量开关
     */
    public final VolumeButton getVolumeButton() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (volumeButton == null) {
            synchronized (this) {
                if (volumeButton == null) {
                    volumeButton = new VolumeButton(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return volumeButton;
    }

    /**
     * 组件——全屏按钮
     */
    public final FullscreenButton getFullscreenButton() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (fullscreenButton == null) {
            synchronized (this) {
                if (fullscreenButton == null) {
                    // This component also receives the holder, so its constructor can look up
                    // other components through these getters. It may be created indirectly by
                    // getSeekBar, which needs its id for layout rules.
                    fullscreenButton = new FullscreenButton(this, host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return fullscreenButton;
    }

    /**
     * 组件——加载动画
     */
    public final LoadingView getLoadingView() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (loadingView == null) {
            synchronized (this) {
                if (loadingView == null) {
                    // LoadingView's constructor calls getProgressView to place itself to the left
                    // of the progress view, so this call may create that view too. The nested
                    // getter takes the lock on this holder again, which Java allows because a
                    // monitor is reentrant for the thread that already holds it.
                    loadingView = new LoadingView(this, host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return loadingView;
    }

    /**
     * 组件——进度条
     */
    public final ProgressView getProgressView() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (progressView == null) {
            synchronized (this) {
                if (progressView == null) {
                    // This view can also be created indirectly by getLoadingView, in which case it
                    // is built before the loading view that refers to its id.
                    progressView = new ProgressView(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return progressView;
    }

    /**
     * 组件——播放/暂停按钮
     */
    public final PlayButton getPlayButton() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (playButton == null) {
            synchronized (this) {
                if (playButton == null) {
                    playButton = new PlayButton(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return playButton;
    }

    /**
     * 组件——拖动条
     */
    public final SeekBar getSeekBar() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (seekBar == null) {
            synchronized (this) {
                if (seekBar == null) {
                    // SeekBar's constructor calls getFullscreenButton and getTimeView so it can
                    // sit between them. The first request for a seek bar can therefore create both
                    // of those views as well, all under the one reentrant lock.
                    seekBar = new SeekBar(this, host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return seekBar;
    }

    /**
     * 组件——时间（播放+总计）
     */
    public final TimeView getTimeView() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (timeView == null) {
            synchronized (this) {
                if (timeView == null) {
                    // This view may be created indirectly from getSeekBar, before the seek bar
                    // whose layout rules point at its id.
                    timeView = new TimeView(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return timeView;
    }

    /**
     * 组件——封面
     */
    public final PosterView getPosterView() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (posterView == null) {
            synchronized (this) {
                if (posterView == null) {
                    // Receives the holder, as the full-screen button, loading view and seek bar
                    // do, which gives its constructor access to the other getters.
                    posterView = new PosterView(this, host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return posterView;
    }

    /**
     * 组件——错误提示
     */
    public final ErrorView getErrorView() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (errorView == null) {
            synchronized (this) {
                if (errorView == null) {
                    errorView = new ErrorView(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return errorView;
    }

    /**
     * 组件——重试按钮
     */
    public final RetryButton getRetryButton() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (retryButton == null) {
            synchronized (this) {
                if (retryButton == null) {
                    retryButton = new RetryButton(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return retryButton;
    }

    /**
     * 组件——亮度调节
     */
    public final BrightnessView getBrightnessView() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (brightnessView == null) {
            synchronized (this) {
                if (brightnessView == null) {
                    // Also receives the holder; any getter it calls from its constructor runs
                    // inside this same lock.
                    brightnessView = new BrightnessView(this, host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return brightnessView;
    }

    /**
     * 组件——播放速度
     */
    public final SpeedView getSpeedView() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (speedView == null) {
            synchronized (this) {
                if (speedView == null) {
                    speedView = new SpeedView(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return speedView;
    }

    /**
     * 组件——直播提示
     */
    public final LiveTipView getLiveTipView() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (liveTipView == null) {
            synchronized (this) {
                if (liveTipView == null) {
                    liveTipView = new LiveTipView(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return liveTipView;
    }

    /**
     * 组件——清晰度
     */
    public final DefinitionView getDefinitionView() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (definitionView == null) {
            synchronized (this) {
                if (definitionView == null) {
                    definitionView = new DefinitionView(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return definitionView;
    }

    /**
     * 组件——分享按钮
     */
    public final ShareButton getShareButton() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (shareButton == null) {
            synchronized (this) {
                if (shareButton == null) {
                    shareButton = new ShareButton(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return shareButton;
    }

    /**
     * 组件——播放器封面
     */
    public final CoverView getCoverView() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (coverView == null) {
            synchronized (this) {
                if (coverView == null) {
                    // Also receives the holder, so building it may create other components.
                    coverView = new CoverView(this, host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return coverView;
    }

    /**
     * 组件——返回按钮
     */
    public final BackButton getBackButton() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return null;
        }
        if (backButton == null) {
            synchronized (this) {
                if (backButton == null) {
                    backButton = new BackButton(host.getPlayerEventListener(), activity.getApplicationContext());
                }
            }
        }
        return backButton;
    }

    /**
     * 释放所有组件中的资源，去掉点击/触摸监听器
     */
    public final void destroy() {
        // Only components that were actually created are touched. The panel, loading view and seek
        // bar each get their own release, while every other component only has its click and touch
        // listeners cleared. The fields are not reset to null.
        if (playerPanel != null) {
            playerPanel.release();
        }
        if (closeButton != null) {
            // Clearing both listeners removes this view's references to the host's player event
            // listener.
            closeButton.setOnClickListener(null);
            closeButton.setOnTouchListener(null);
        }
        if (volumeButton != null) {
            volumeButton.setOnClickListener(null);
            volumeButton.setOnTouchListener(null);
        }
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(null);
            fullscreenButton.setOnTouchListener(null);
        }
        if (loadingView != null) {
            // LoadingView.release clears its own listeners and posts the rest of its cleanup to
            // the main thread, so that part may finish after destroy returns.
            loadingView.release();
        }
        if (progressView != null) {
            progressView.setOnClickListener(null);
            progressView.setOnTouchListener(null);
        }
        if (playButton != null) {
            playButton.setOnClickListener(null);
            playButton.setOnTouchListener(null);
        }
        if (seekBar != null) {
            // SeekBar.release also unregisters its global layout listener before it posts its own
            // cleanup to the main thread.
            seekBar.release();
        }
        if (timeView != null) {
            timeView.setOnClickListener(null);
            timeView.setOnTouchListener(null);
        }
        if (posterView != null) {
            posterView.setOnClickListener(null);
            posterView.setOnTouchListener(null);
        }
        if (errorView != null) {
            errorView.setOnClickListener(null);
            errorView.setOnTouchListener(null);
        }
        if (retryButton != null) {
            retryButton.setOnClickListener(null);
            retryButton.setOnTouchListener(null);
        }
        if (brightnessView != null) {
            brightnessView.setOnClickListener(null);
            brightnessView.setOnTouchListener(null);
        }
        if (endCardView != null) {
            endCardView.setOnClickListener(null);
            endCardView.setOnTouchListener(null);
        }
        if (replayView != null) {
            replayView.setOnClickListener(null);
            replayView.setOnTouchListener(null);
        }
        if (speedView != null) {
            speedView.setOnClickListener(null);
            speedView.setOnTouchListener(null);
        }
        if (liveTipView != null) {
            liveTipView.setOnClickListener(null);
            liveTipView.setOnTouchListener(null);
        }
        if (definitionView != null) {
            definitionView.setOnClickListener(null);
            definitionView.setOnTouchListener(null);
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(null);
            shareButton.setOnTouchListener(null);
        }
        if (coverView != null) {
            coverView.setOnClickListener(null);
            coverView.setOnTouchListener(null);
        }
        if (backButton != null) {
            backButton.setOnClickListener(null);
            backButton.setOnTouchListener(null);
        }
        if (networkTipView != null) {
            networkTipView.setOnClickListener(null);
            networkTipView.setOnTouchListener(null);
        }
        // Logged once every non-null component has been handled here; the release tasks posted to
        // the main thread may not have run yet.
        Logger.debug("BeanComponent has destroyed");
    }
}
