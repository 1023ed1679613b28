package com.ak.torch.videoplayer;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.host.BaseVideoView;

/**
 * An image laid over the player (e.g. a logo) at the given gravity.
 */
public final class OverlayView {
    private final BaseVideoView player;
    private ImageView imageView = null;

    public OverlayView(BaseVideoView player) {
        this.player = player;
    }

    /**
     * @param gravity {@link Gravity} of the image in the player
     * @param overlay the image; null removes it
     */
    public final void setOverlayImage(int gravity, Drawable overlay) {
        // Null removes the overlay and drops the view, so the next image creates a new ImageView.
        if (overlay == null) {
            if (imageView != null) {
                player.removeView(imageView);
                imageView = null;
            }
            return;
        }
        if (imageView == null) {
            // One ImageView is reused, so the player holds at most one overlay from this object.
            imageView = new ImageView(player.getContext());
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The mask drops the relative bit, so START and END act as LEFT and RIGHT. Any other
        // value, including 0, centres the image.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case Gravity.RIGHT:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            default:
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        // Anything other than TOP or BOTTOM, including 0, centres the image vertically.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case Gravity.BOTTOM:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            default:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        imageView.setImageDrawable(overlay);
        // A view that already has a parent cannot be added again, so only its params are replaced.
        if (imageView.getParent() == null) {
            player.addView(imageView, params);
        } else {
            imageView.setLayoutParams(params);
        }
    }
}
