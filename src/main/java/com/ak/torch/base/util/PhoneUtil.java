package com.ak.torch.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;

/**
 * 拨打电话
 */
public final class PhoneUtil {

    /**
     * 打开拨号界面并填入号码
     *
     * @return 是否打开了拨号界面
     */
    public static boolean call(String tel) {
        // Without a context no dialer can be started, so the call reports false.
        Context context = AppUtils.getContext();
        if (context == null) {
            return false;
        }
        try {
            // ACTION_DIAL only fills in the number; the user still places the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            // Needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // A missing dialer app lands here and returns false.
            Logger.printErrorTrace(e);
            return false;
        }
    }
}
