package com.ak.torch.videoplayer.util;

import java.util.Locale;

/**
 * 播放时间文字
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * @param millis 毫秒
     * @return mm:ss，满一小时为 h:mm:ss
     */
    public static String format(int millis) {
        // Negative input counts as 0; 65000 gives 01:05 and 3725000 gives 1:02:05.
        int seconds = Math.max(millis, 0) / 1000;
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        if (h > 0) {
            // Locale.US keeps ASCII digits whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
