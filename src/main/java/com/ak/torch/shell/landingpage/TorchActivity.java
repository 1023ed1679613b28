/*
 * Activity shell whose behaviour comes from an ActivityBridge that Core selects by the integer
 * "type" intent extra. If the extra is missing, the activity finishes at once. Each lifecycle
 * callback runs the framework step and then forwards to the bridge when one exists. onDestroy also
 * clears private InputMethodManager fields, through reflection, whenever they still point at a
 * view of this activity.
 */
package com.ak.torch.shell.landingpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ak.base.log.Logger;
import com.ak.torch.common.bridge.ActivityBridge;
import com.ak.torch.core.Core;

import java.lang.reflect.Field;

public class TorchActivity extends Activity
{
    /**
     * This stays null when the extra is missing or Core returns no bridge, and every callback then
     * behaves like a plain Activity.
     */
    private ActivityBridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The default of -1 marks a missing extra, because a real type is never compared against
        // it.
        int type = getIntent().getIntExtra("type", -1);
        if (type == -1)
        {
            // The activity finishes without a bridge; later callbacks such as onDestroy still run,
            // but they skip all bridge calls.
            finish();
            return;
        }

        bridge = Core.getInstance().getActivityBridge(type);
        // The bridge is handed this activity through onInit before its own onCreate receives the
        // saved state.
        if (bridge != null)
            bridge.onInit(this);
        if (bridge != null)
            bridge.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // The bridge is torn down first, then the fields are cleared, and super.onDestroy runs
        // last.
        if (bridge != null)
            bridge.onDestroy();
        // release views held by InputMethodManager that belong to this activity
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm)
        {
            // Each name is looked up separately. A name that does not exist on this platform
            // throws inside the try block, and the loop then moves on to the next name.
            String[] name_list_arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
            for (String s : name_list_arr)
            {
                try
                {
                    Field _field = imm.getClass().getDeclaredField(s);
                    if (!_field.isAccessible())
                    {
                        // Access has to be forced because these are private framework fields.
                        _field.setAccessible(true);
                    }
                    Object _obj = _field.get(imm);
                    if (_obj instanceof View)
                    {
                        View _view = (View) _obj;
                        // The loop stops at the first view from another context, so later names
                        // are left alone. For example, if mCurRootView belongs to another
                        // activity, neither mServedView nor mNextServedView is cleared.
                        if (_view.getContext() != this)
                        {
                            Logger.debug("fixInputMethodManagerLeak break, context is not suitable, get_context=" + _view.getContext() + " dest_context=" + this);
                            break;
                        }
                        // A field is set to null only when it holds a View of this activity;
                        // non-View values are left unchanged.
                        _field.set(imm, null);
                    }
                } catch (Throwable _e)
                {
                    _e.printStackTrace();
                }
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (bridge != null)
            bridge.onNewIntent(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (bridge != null)
            bridge.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (bridge != null)
            bridge.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (bridge != null)
            bridge.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (bridge != null)
            bridge.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        if (bridge != null)
            bridge.onTrimMemory(level);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // When a bridge exists, its return value is the whole answer and super.dispatchKeyEvent is
        // never called.
        if (bridge != null)
            return bridge.dispatchKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (bridge != null)
            bridge.onStart();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (bridge != null)
            bridge.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if (bridge != null)
            bridge.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The framework saves its state first, so the bridge writes into the same bundle
        // afterwards.
        super.onSaveInstanceState(outState);
        if (bridge != null)
            bridge.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (bridge != null)
            bridge.onStop();
    }
}
