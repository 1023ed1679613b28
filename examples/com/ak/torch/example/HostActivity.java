package com.ak.torch.example;

import android.app.Activity;
import android.os.Bundle;

import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An app's activity as an app writes it: it starts the SDK, asks for each kind of ad and prints
 * what came back.
 */
public class HostActivity extends Activity {

    /** What each ad kind returned, by kind. */
    public final Map<String, String> results = new TreeMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before any loader is created.
        TorchAd.initSdk(this, "example-app-key", true, false);
        // Each request records under its own kind. The TreeMap keeps one entry per kind, so the
        // example run expects exactly seven distinct names. Reusing a name would overwrite an
        // entry and the count would fall short.
        TorchAd.getNativeAdLoader(this, new Result<List<com.ak.torch.core.ad.TorchNativeAd>>("native"),
                new TorchAdSpace("native-space")).loadAds();
        TorchAd.getSemiNativeAdLoader(this, new Result<List<com.ak.torch.core.ad.TorchSemiNativeAd>>("semi-native"),
                new TorchAdSpace("semi-space")).loadAds();
        TorchAd.getUnifiedNativeAdLoader(this, new Result<List<com.ak.torch.core.ad.TorchUnifiedNativeAd>>("unified"),
                new TorchAdSpace("unified-space")).loadAds();
        TorchAd.getExpressAdLoader(this, new TorchAdSpace("express-space"), new ExpressAdSize(360, 0),
                new Result<List<com.ak.torch.core.ad.TorchExpressAd>>("express")).loadAds();
        TorchAd.getNativeSplashAd(this, new TorchAdSpace("splash-space"),
                new Result<com.ak.torch.core.ad.TorchNativeSplashAd>("native splash")).loadAds();
        // Only load success or failure counts as a result; show, click and close are left empty.
        TorchAd.getRenderSplashAdLoader(this, new TorchAdSpace("render-splash-space"), new TorchAdViewLoaderListener() {
            @Override
            public void onAdLoadSuccess() {
                print("render splash", "drawn into the activity");
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                print("render splash", "failed " + errorCode + " " + errorMessage);
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
            }
        }).loadAds();
        // Load success records nothing here. The reward entry appears only when the video is
        // cached or the load fails.
        TorchAd.getRewardVideoAdLoader(this, new TorchAdSpace("reward-space"), new TorchAdRewordLoaderListener<TorchRewardVideoAd>() {
            @Override
            public void onAdLoadSuccess(TorchRewardVideoAd ad) {
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                print("reward", "failed " + errorCode + " " + errorMessage);
            }

            @Override
            public void onAdCached(TorchRewardVideoAd ad) {
                print("reward", "video cached, ready to show");
            }
        }).loadAds();
    }

    /**
     * A later report for the same kind replaces the earlier one.
     */
    private void print(String kind, String result) {
        results.put(kind, result);
        System.out.println("example: " + kind + " -> " + result);
    }

    /**
     * One listener for both list and single-ad loaders; the kind string is the key in results.
     */
    private final class Result<T> implements TorchAdLoaderListener<T> {
        private final String kind;

        Result(String kind) {
            this.kind = kind;
        }

        @Override
        public void onAdLoadSuccess(T ads) {
            // List results report their size. Any other value, such as a single splash ad, reports
            // one ad.
            print(kind, ads instanceof List ? ((List<?>) ads).size() + " ad(s)" : "1 ad");
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMessage) {
            print(kind, "failed " + errorCode + " " + errorMessage);
        }
    }
}
