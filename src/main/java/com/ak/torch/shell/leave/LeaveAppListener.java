package com.ak.torch.shell.leave;

/**
 * 离开应用监听：应用的界面全部退到后台时回调
 */
public interface LeaveAppListener {

    /**
     * Called when the last started activity stops, but not for a configuration change.
     */
    void onLeaveApp();
}
