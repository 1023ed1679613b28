/*
 * Renders a semi-native ad as a ready-made layout chosen by its show mode, then forwards the ad's
 * events to an express interaction listener. render computes image widths from the screen and
 * inflates a layout looked up by name. It then runs bindViews, bindData and bindAdView in that
 * order, because the last two use the views the first one finds. Click and show callbacks report
 * the TorchExpressAd given to setExpressAd, not the object the callback carries. Download
 * callbacks only relabel the download button.
 */
package com.ak.torch.core.loader.view.express;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ak.base.app.AppUtils;
import com.ak.base.image.ImageLoader;
import com.ak.base.log.Logger;
import com.ak.base.utils.ScreenUtils;
import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;

import java.util.ArrayList;
import java.util.List;

public final class ExpressRenderView extends FrameLayout implements TorchDownloadListener, TorchEventListener {
    TorchExpressInteractionListener<TorchExpressAd> interactionListener;
    TorchExpressAd expressAd;
    private Activity activity;
    private TextView titleView;
    private TextView sourceView;
    private ImageView imageView;
    private Button downloadButton;
    private ImageView closeButton;
    private TorchNativeMediaView mediaView;
    private Bitmap placeholderBitmap;
    /**
     * Action type that makes the download button visible and, together with template 2, makes it
     * the only click target.
     */
    private int downloadActionType = 2;
    private int bigImageWidth;
    private int smallImageWidth;
    private int multipleImageWidth;

    public ExpressRenderView(Context context) {
        super(context);
    }

    public final void render(Activity activity, TorchSemiNativeAd ad) {
        Logger.debug("ExpressRenderView render start");
        this.activity = activity;
        final double screenSize;
        // Uses the screen height instead of the width when getOrientation returns 2.
        if (ScreenUtils.getOrientation() == 2) {
            screenSize = ScreenUtils.getScreenHeight();
        } else {
            screenSize = ScreenUtils.getScreenWidth();
        }

        // Example with a 1080 side and density 3: multiple = (1080 - 108) / 3 = 324, big = 1080 -
        // 90 = 990, small = 3 * 108 = 324.
        this.multipleImageWidth = (int) ((screenSize - ScreenUtils.getDensity() * 36.0D) / 3.0D);
        this.bigImageWidth = (int) (screenSize - ScreenUtils.getDensity() * 30.0D);
        this.smallImageWidth = (int) (ScreenUtils.getDensity() * 108.0D);
        this.setBackgroundColor(Color.WHITE);
        // Clears any earlier render, so calling render again replaces the layout instead of
        // stacking a second one. An unrecognised show mode leaves the view empty apart from the
        // white background.
        if (this.getChildCount() > 0) {
            this.removeAllViews();
        }

        View view;
        switch (ad.getShowMode()) {
            case 10:
                Logger.debug("ExpressRenderView render  big view");
                view = LayoutInflater.from(this.activity).inflate(this.getResourceId("torch_item_ad_big_image", "layout"), this, false);
                this.addView(view);
                this.bindViews((ViewGroup) view);
                this.bindData(ad);
                this.bindAdView(ad, false);
                break;
            case 11:
                Logger.debug("ExpressRenderView render small view");
                view = LayoutInflater.from(this.activity).inflate(this.getResourceId("torch_item_ad_small_image", "layout"), this, false);
                this.addView(view);
                this.bindViews((ViewGroup) view);
                this.bindData(ad);
                this.bindAdView(ad, false);
                break;
            case 12:
                Logger.debug("ExpressRenderView render Multiple view");
                List<ImageView> imageViews = new ArrayList<>();
                view = LayoutInflater.from(this.activity).inflate(this.getResourceId("torch_item_ad_multiple_image", "layout"), this, false);
                this.addView(view);
                this.bindViews((ViewGroup) view);
                this.bindData(ad);
                this.bindAdView(ad, false);
                imageViews.add((ImageView) view.findViewById(this.getResourceId("torch_item_ad_image_one", "id")));
                imageViews.add((ImageView) view.findViewById(this.getResourceId("torch_item_ad_image_two", "id")));
                imageViews.add((ImageView) view.findViewById(this.getResourceId("torch_item_ad_image_three", "id")));

                // Gives each slot a 4:3 height from the computed width, for example 324 * 150 /
                // 200 = 243.
                for (ImageView image : imageViews) {
                    ViewGroup.LayoutParams params = image.getLayoutParams();
                    params.height = this.multipleImageWidth * 150 / 200;
                    image.setLayoutParams(params);
                }

                List<String> imageList = ad.getImageList();
                // URLs fill the slots in order. URLs beyond the third are ignored, and with fewer
                // than three URLs the remaining slots get no image.
                if (imageList != null && imageList.size() != 0) {
                    for (int i = 0; i < imageViews.size() && i < imageList.size(); ++i) {
                        ImageLoader.load(imageList.get(i), imageViews.get(i));
                    }

                    return;
                }

                // No images supplied: fill each slot with a plain placeholder
                for (int i = 0; i < imageViews.size(); ++i) {
                    ImageView image = imageViews.get(i);
                    int width = this.multipleImageWidth;
                    Bitmap placeholder = this.getPlaceholderBitmap();
                    ViewGroup.LayoutParams params = image.getLayoutParams();
                    // Replaces the 4:3 height set above with the placeholder's 136/182 ratio, for
                    // example 324 * 136 / 182 = 242 after integer division. All three slots share
                    // one bitmap instance.
                    params.height = width * placeholder.getHeight() / placeholder.getWidth();
                    image.setLayoutParams(params);
                    image.setImageBitmap(placeholder);
                }

                return;
            case 13:
                Logger.debug("ExpressRenderView render video view");
                view = LayoutInflater.from(this.activity).inflate(this.getResourceId("torch_item_ad_video", "layout"), this, false);
                this.addView(view);
                this.bindViews((ViewGroup) view);
                // The media view is looked up before bindAdView, which passes it to bindMediaView
                // because withMedia is true here.
                this.mediaView = (TorchNativeMediaView) view.findViewById(this.getResourceId("torch_item_ad_video", "id"));
                this.bindData(ad);
                this.bindAdView(ad, true);
                break;
            default:
                break;
        }

    }

    public final void setInteractionListener(TorchExpressInteractionListener<TorchExpressAd> interactionListener) {
        this.interactionListener = interactionListener;
    }

    public final void setExpressAd(TorchExpressAd expressAd) {
        this.expressAd = expressAd;
    }

    /**
     * Looks up the child views by name; an id missing from the inflated layout leaves its field
     * null. bindData uses the title, source, download and close views without null checks, so
     * those must exist in every layout.
     */
    private void bindViews(ViewGroup group) {
        this.titleView = (TextView) group.findViewById(this.getResourceId("torch_item_ad_title", "id"));
        this.sourceView = (TextView) group.findViewById(this.getResourceId("torch_item_ad_source", "id"));
        this.imageView = (ImageView) group.findViewById(this.getResourceId("torch_item_ad_single_image", "id"));
        this.downloadButton = (Button) group.findViewById(this.getResourceId("torch_item_ad_download", "id"));
        this.closeButton = (ImageView) group.findViewById(this.getResourceId("torch_item_delete_btn", "id"));
    }

    private void bindData(TorchSemiNativeAd ad) {
        Logger.debug("ExpressRenderView bindData start");
        this.titleView.setText(ad.getDescription());
        String text = ad.getAdSourceName();
        // A null or empty source name shows the fixed label alone; otherwise the name is put in
        // front of it.
        if (TextUtils.isEmpty(text)) {
            this.sourceView.setText("广告");
        } else {
            this.sourceView.setText(String.format("%s 广告", text));
        }

        if (ad.getActionType() == this.downloadActionType) {
            this.downloadButton.setVisibility(VISIBLE);
            this.downloadButton.setText(ad.getButtonText());
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            this.downloadButton.setVisibility(INVISIBLE);
        }

        Logger.debug("ExpressRenderView bindData middle");
        if (ad.getShowMode() == 10 || ad.getShowMode() == 11) {
            int width;
            if (ad.getShowMode() == 10) {
                width = this.bigImageWidth;
            } else {
                width = this.smallImageWidth;
            }

            ViewGroup.LayoutParams params = this.imageView.getLayoutParams();
            // Scales the height to the ad's image aspect ratio with integer arithmetic: a 990-wide
            // big image reported as 690x388 gets 990 * 388 / 690 = 556. An image width of 0 throws
            // ArithmeticException.
            params.height = width * ad.getImageHeight() / ad.getImageWidth();
            this.imageView.setLayoutParams(params);
            text = ad.getContentImg();
            if (!TextUtils.isEmpty(text)) {
                ImageLoader.load(text, this.imageView);
            }
        }

        // The close listener is replaced on every render with one bound to the current ad.
        this.closeButton.setOnClickListener(new CloseClickListener(this, ad));
        Logger.debug("ExpressRenderView bindData finish");
    }

    /**
     * Needs bindViews to have run. This view must already be attached, because its parent is cast
     * to TorchNativeRootView and passed to the ad as the root.
     */
    private void bindAdView(TorchSemiNativeAd ad, boolean withMedia) {
        Logger.debug("ExpressRenderView bindAdView start");
        List<View> clickViews = new ArrayList<>();
        // With template 2 and a download action, only the button takes clicks; otherwise the whole
        // view does, plus the button when the layout has one.
        if (ad.getTemplateId() == 2 && this.downloadButton != null && ad.getActionType() == this.downloadActionType) {
            clickViews.add(this.downloadButton);
        } else {
            clickViews.add(this);
            if (this.downloadButton != null) {
                clickViews.add(this.downloadButton);
            }
        }

        // Overwrites any video option set on the ad earlier with autoplay on and sound off.
        ad.setVideoOption((new TorchVideoOption.Builder()).setAutoPlay(true).setSound(false).build());
        ad.bindAdToView((TorchNativeRootView) this.getParent(), clickViews);
        if (withMedia) {
            ad.bindMediaView(this.mediaView);
        }

        // Registering this view for both event and download callbacks is what routes them to the
        // methods below.
        ad.setEventListener(this);
        ad.setDownloadListener(this);
        Logger.debug("ExpressRenderView bindAdView finish");
    }

    /**
     * Creates the 182x136 placeholder on first use and returns the same instance afterwards.
     * synchronized makes concurrent first calls create only one bitmap.
     */
    private synchronized Bitmap getPlaceholderBitmap() {
        if (this.placeholderBitmap == null) {
            this.placeholderBitmap = Bitmap.createBitmap(182, 136, Bitmap.Config.ARGB_8888);
            this.placeholderBitmap.eraseColor(Color.parseColor("#f8f8fa"));
        }

        return this.placeholderBitmap;
    }

    /**
     * Resolves resources by name in the package of AppUtils.getContext() through getIdentifier,
     * which returns 0 when nothing matches. The layouts and ids used above must therefore exist
     * under these names in that package.
     */
    private int getResourceId(String name, String type) {
        return this.getResources().getIdentifier(name, type, AppUtils.getContext().getPackageName());
    }

    /**
     * Creative clicks and ordinary clicks are both reported as onAdClick with expressAd, which
     * stays null until setExpressAd runs; the callback's own ad argument is not used.
     */
    @Override
    public final void onAdCreativeClick(Object ad) {
        if (this.interactionListener != null) {
            this.interactionListener.onAdClick(this.expressAd);
        }

    }

    @Override
    public final void onAdClick(Object ad) {
        if (this.interactionListener != null) {
            this.interactionListener.onAdClick(this.expressAd);
        }

    }

    @Override
    public final void onAdShow(Object ad) {
        if (this.interactionListener != null) {
            this.interactionListener.onAdShow(this.expressAd);
        }

    }

    /**
     * Start leaves the button label unchanged; it first changes on the first progress callback.
     */
    @Override
    public final void onDownloadStart(Object ad) {
    }

    /**
     * Progress and continue set the same label, as do failure and cancel; pause, completion and
     * install each set their own.
     */
    @Override
    public final void onDownloadProgress(Object ad, int progress) {
        if (this.downloadButton != null) {
            this.downloadButton.setText("下载中");
        }

    }

    @Override
    public final void onDownloadCompleted(Object ad) {
        if (this.downloadButton != null) {
            this.downloadButton.setText("安装");
        }

    }

    @Override
    public final void onDownloadFailed(Object ad) {
        if (this.downloadButton != null) {
            this.downloadButton.setText("下载");
        }

    }

    @Override
    public final void onDownloadCanceled(Object ad) {
        if (this.downloadButton != null) {
            this.downloadButton.setText("下载");
        }

    }

    @Override
    public final void onDownloadPaused(Object ad) {
        if (this.downloadButton != null) {
            this.downloadButton.setText("继续");
        }

    }

    @Override
    public final void onDownloadContinued(Object ad) {
        if (this.downloadButton != null) {
            this.downloadButton.setText("下载中");
        }

    }

    @Override
    public final void onInstallCompleted(Object ad, String packageName) {
        if (this.downloadButton != null) {
            this.downloadButton.setText("打开");
        }

    }
}
