package com.ak.torch.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 关闭按钮：关闭所在页面
 */
final class CloseClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        Context context = v.getContext();
        // A view whose context is not an Activity, such as a wrapper, closes nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
