/*
 * Abstract FrameLayout base for ad video views. It gives subclasses no-op AdViewListener callbacks
 * to override, holds the RewardVideoView controller, and wires child views to fixed click
 * listeners by numeric id. The constructor calls initViews during BaseAdView construction. At that
 * point this class's listener fields are already set, but no subclass field initializer has run
 * yet.
 */
package com.ak.torch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.ak.torch.player.AdViewListener;
import com.ak.torch.player.RewardVideoView;

public abstract class BaseAdView extends FrameLayout implements AdViewListener {

    private View primaryView;
    private View secondaryView;
    private View tertiaryView;
    private RewardVideoView adController;
    private OnClickListener primaryListener = new PrimaryClickListener(this);
    private OnClickListener secondaryListener = new SecondaryClickListener(this);
    private OnClickListener skipListener = new SkipClickListener(this);
    private OnClickListener closeListener = new CloseClickListener();
    private OnClickListener contentListener = new ContentClickListener(this);

    public BaseAdView(Context context) {
        super(context);
        initViews();
    }

    protected abstract void initViews();

    @Override
    public void onStart() {
    }

    @Override
    public void onPlay(int position) {
    }

    @Override
    public void onPause(int position) {
    }

    @Override
    public void onReplay(int position) {
    }

    @Override
    public void onFinish(int position) {
    }

    @Override
    public void onProgress(int position) {
    }

    public void setCoverBitmap(Bitmap bitmap) {
    }

    public void setClickListener(View.OnClickListener l) {
    }

    /**
     * Id 1 stores primaryView with primaryListener, 2 stores tertiaryView with secondaryListener,
     * 3 stores secondaryView with closeListener, and 6 sets skipListener without storing the view;
     * any other id is ignored.
     */
    public final void bindView(int viewId, View view) {
        switch (viewId) {
            case 6:
                view.setOnClickListener(skipListener);
                break;
            case 3:
                secondaryView = view;
                view.setOnClickListener(closeListener);
                break;
            case 2:
                tertiaryView = view;
                view.setOnClickListener(secondaryListener);
                break;
            case 1:
                primaryView = view;
                view.setOnClickListener(primaryListener);
                break;
        }
    }

    protected final OnClickListener getClickListener() {
        return contentListener;
    }

    public void onShown() {
    }

    @Override
    public void setController(RewardVideoView controller) {
        this.adController = controller;
    }

    public final RewardVideoView getController() {
        return adController;
    }

    public void onToggleClick() {

    }

    /**
     * Play state 2 calls replay and every other state calls play; with no controller set, nothing
     * happens.
     */
    public final void handleClick() {
        if (adController != null) {
            if (adController.getPlayState() == 2) {
                adController.replay();
            } else {
                adController.play();
            }
        }
    }

    @Override
    public void onProgressUpdate(int position, int duration) {

    }

    /**
     * Does nothing until setController has supplied a controller.
     */
    public final void resumeController() {
        if (adController != null) adController.restart();
    }
}
