/*
 * An ImageView that shows a splash ad's linked image and forwards its visibility and taps to the
 * ad. The image is decoded from a local file when the URL has a file scheme, and otherwise loaded
 * through ImageLoader. Each change to VISIBLE reports a show to the ad's native adapter and the
 * listener. Touches record the down and up points, and onClick passes them with the attached
 * activity to splashAd.onAdClick. The view is its own click listener, and its overrides drop any
 * click, long-click or touch listener set from outside.
 */
package com.ak.torch.core.builder.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ak.base.app.AppUtils;
import com.ak.base.image.ImageLoader;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.core.ad.TorchNativeSplashAd;

public class TorchRenderSplashLinkView extends ImageView implements View.OnClickListener {

    private Activity activity;
    private TorchNativeSplashAd splashAd;
    private TorchAdViewListener adListener;

    /**
     * Positions of the last ACTION_DOWN and ACTION_UP in view coordinates, truncated to int. Both
     * are null until the first touch and are passed as they are to onAdClick.
     */
    private Point downPoint, upPoint;

    TorchRenderSplashLinkView(TorchNativeSplashAd splashAd, TorchAdViewListener listener) {
        super(AppUtils.getContext());
        this.splashAd = splashAd;
        this.adListener = listener;

        // startsWith is called on the URL directly, so the ad must supply a non-null linked image.
        String imgUrl = splashAd.getLinkedImage();
        if (imgUrl.startsWith("file://")) {
            // decodeFile expects a plain path, not a file URI
            Bitmap bitmap = BitmapFactory.decodeFile(imgUrl.substring("file://".length()));
            this.setImageBitmap(bitmap);
        } else {
            ImageLoader.load(imgUrl, this);
        }
        // Goes to super because this class's own setOnClickListener ignores its argument.
        super.setOnClickListener(this);
    }

    /**
     * Returns this so it can be chained after construction; the stored activity is what onClick
     * hands to the ad.
     */
    final TorchRenderSplashLinkView attachActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void destroy() {
        this.activity = null;
        this.splashAd = null;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Fires on every change to VISIBLE, so hiding and showing the view again reports the show
        // again.
        if (visibility == VISIBLE) {
            splashAd.getINativeAdapter().onAdShowed(this);
            if (adListener != null) {
                adListener.onAdShow();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Marks the click source as 0 on the adapter before the click is forwarded.
        splashAd.getINativeAdapter().setClickTkFrom(0);
        splashAd.onAdClick(activity, this, downPoint, upPoint);
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint = new Point((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upPoint = new Point((int) event.getX(), (int) event.getY());
        }
        // Only records coordinates; returning super's result keeps normal click detection, which
        // is what triggers onClick.
        return super.onTouchEvent(event);
    }

    /**
     * Left empty on purpose, as are the two overrides below, so callers cannot replace the view's
     * own click and touch handling.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
    }
}
