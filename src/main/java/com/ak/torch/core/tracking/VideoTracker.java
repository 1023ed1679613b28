package com.ak.torch.core.tracking;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ak.base.http.HttpExecutor;
import com.ak.base.http.HttpGetTask;
import com.ak.base.http.HttpRequest;
import com.ak.torch.base.bean.AdNativeFields;

import java.lang.ref.WeakReference;

/**
 * 视频监测：播放中的视频 view 可见时上报一次视频监测地址
 */
public final class VideoTracker implements Runnable {
    private final AdNativeFields fields;
    /**
     * Bound to the main looper, so run and view.isShown always execute on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<View> viewRef;

    public VideoTracker(AdNativeFields fields) {
        this.fields = fields;
    }

    public VideoTracker attach(View view) {
        // Held weakly so a pending check never keeps the view alive; once the view is collected,
        // tracking stops without reporting.
        viewRef = new WeakReference<>(view);
        handler.post(this);
        return this;
    }

    @Override
    public void run() {
        View view = viewRef == null ? null : viewRef.get();
        if (view == null) {
            return;
        }
        if (!view.isShown()) {
            // Polls once a second until the view is shown, with no limit other than release or the
            // view being collected.
            handler.postDelayed(this, 1000);
            return;
        }
        // Cleared before reporting, so a repeated run sends nothing: the urls go out once per
        // attach.
        viewRef = null;
        for (String url : fields.getTrackUrls()) {
            HttpExecutor.getInstance().execute(new HttpGetTask(new HttpRequest(url, (byte[]) null)));
        }
    }

    public void release() {
        handler.removeCallbacks(this);
        viewRef = null;
    }
}
