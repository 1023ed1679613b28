/*
 * Wraps android.util.Log with two on/off switches, a tag built on every call, and splitting of
 * long messages. Public methods choose a level and a prefix; buildTag builds the tag, printChunked
 * cuts the text into pieces Logcat accepts, and printLog maps the level to the matching Log call.
 * A Throwable whose message is the sentinel "IlogThrowable" means no real exception, so only the
 * text is logged; any other Throwable is attached to the log line. enabled gates the ordinary
 * methods, debugEnabled gates the dev ones, and error and logStack log either way.
 */
package com.ak.base.log;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

/**
 * 本地日志封装模块
 */
public final class Logger {

    private static String tag = "AKLIB";
    /**
     * Public and mutable, so callers can change it directly as well as through configure.
     */
    public static boolean enabled = true;
    private static boolean debugEnabled = false;

    /**
     * buildTag consults this only while the tag is still the default "AKLIB".
     */
    private static LogNameProvider nameProvider;


    public static void configure(boolean enabled, boolean debugEnabled) {
        Logger.enabled = enabled;
        Logger.debugEnabled = debugEnabled;
    }

    /**
     * 外部提供 log tag
     * 外部模块如果有自己的logtag 则使用当前的logtag
     * @param ls
     */
    public static void setNameProvider(LogNameProvider ls) {
        nameProvider = ls;
    }


    public static void verbose(String message) {
        if (enabled) {
            printChunked(LogLevel.VERBOSE, buildTag("O"), message, new Throwable("IlogThrowable"));
        }
    }

    public static void info(String message) {
        if (enabled) {
            printChunked(LogLevel.INFO, buildTag("M"), message, new Throwable("IlogThrowable"));
        }
    }

    /**
     * Prints the trace to standard error and also logs it at DEBUG level with the message "null".
     */
    public static void printErrorTrace(Throwable e) {
        if (enabled) {
            e.printStackTrace();
            printChunked(LogLevel.DEBUG, buildTag("O"), null, e);
        }
    }

    public static void debug(String message) {
        if (enabled) {
            printChunked(LogLevel.DEBUG, buildTag("O"), message, new Throwable("IlogThrowable"));
        }
    }

    public static void devDebug(String message) {
        if (debugEnabled) {
            printChunked(LogLevel.DEBUG, buildTag("DEV"), message, new Throwable("IlogThrowable"));
        }
    }

    public static void devErrorTrace(Throwable e) {
        if (debugEnabled) {
            e.printStackTrace();
            printChunked(LogLevel.DEBUG, buildTag("DEV"), null, e);
        }
    }

    /**
     * Logs up to ten frames of the calling thread's stack at ERROR level, attaching throwable when
     * it is a real exception.
     */
    public static void logStack(Throwable throwable) {
        dispatch(captureStackTrace(), throwable);
    }

    public static void error(String message) {
        dispatch(message, new Throwable("IlogThrowable"));
    }

    private static void dispatch(String message, Throwable throwable) {
        if (throwable != null) {
            printChunked(LogLevel.ERROR, buildTag("M"), message, throwable);
            // The sentinel is not printed because it carries no useful trace.
            if (!"IlogThrowable".equals(throwable.getMessage())) {
                throwable.printStackTrace();
            }
        } else {
            // A null throwable is replaced with the sentinel, because printLog writes nothing when
            // given null.
            printChunked(LogLevel.ERROR, buildTag("DEV"), message, new Throwable("IlogThrowable"));
        }

    }

    private static String buildTag(String prefix) {
        StringBuilder builder = new StringBuilder();
        // Once the provider returns a non-empty name, that name permanently replaces the default
        // tag and the provider is no longer asked.
        if (tag.equals("AKLIB") && nameProvider != null) {
            String tmpName = nameProvider.getName();
            if(!TextUtils.isEmpty(tmpName))
                tag = tmpName;
        }
        // Example: prefix "M" on a thread named "ak_http" with id 57 in process 1234 gives
        // "M_AKLIB_[1234]_[ak_http:57]".
        builder.append(prefix)
                .append("_")
                .append(tag)
                .append("_[")
                .append(Process.myPid())
                .append("]_[")
                .append(Thread.currentThread().getName())
                .append(":")
                .append(Thread.currentThread().getId()).append("]");
        return builder.toString();
    }

    // Helper class to identify immediate characteristics of a log message.
    static final class LogLevel {
        public static final int VERBOSE = 1;
        public static final int ERROR = 2;
        public static final int DEBUG = 3;
        public static final int INFO = 4;

        protected LogLevel() {
        }
    }

    // Messages longer than this many bytes are logged in chunks.
    private static final int CHUNK_SIZE = 4000;

    private static void printChunked(int logLevel, String tag, String message, Throwable throwable) {
        if (null == message) {
            message = "null";
        }

        // Lengths and offsets here count bytes in the default charset, not chars.
        int strLength = message.getBytes().length;
        byte[] buffer = message.getBytes();
        int remaining = strLength;
        if (remaining <= CHUNK_SIZE) {
            printLog(logLevel, tag, message, throwable);
        } else {
            int toIndex;
            // Example: a 9000-byte ASCII message is logged as pieces of 4000, 4000 and 1000 bytes,
            // with offset going 0, 4000, 8000.
            for (int offset = 0; offset < strLength; offset += toIndex) {
                toIndex = Math.min(remaining, CHUNK_SIZE);
                // 不在多字节字符中间切分
                while (toIndex < remaining && (buffer[offset + toIndex] & 0xC0) == 0x80) {
                    toIndex--;
                }
                String tmp = new String(buffer, offset, toIndex);
                printLog(logLevel, tag, tmp, throwable);
                remaining -= toIndex;
            }
        }
    }

    private static int printLog(int level, String logTag, String message, Throwable throwable) {
        if (throwable == null) {
            return -1;
        } else {
            // True for the sentinel, which is then left out of the Log call.
            boolean flag = "IlogThrowable".equals(throwable.getMessage());
            if (level == LogLevel.VERBOSE) {
                return flag ? Log.v(logTag, message) : Log.v(logTag, message, throwable);
            } else if (level == LogLevel.INFO) {
                return flag ? Log.i(logTag, message) : Log.i(logTag, message, throwable);
            } else if (level == LogLevel.DEBUG) {
                return flag ? Log.d(logTag, message) : Log.d(logTag, message, throwable);
            } else if (level == LogLevel.ERROR) {
                return flag ? Log.e(logTag, message) : Log.e(logTag, message, throwable);
            } else {
                return -1;
            }
        }
    }

    private static String captureStackTrace() {
        String result = "null";

        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            if (null != stacks && 0 < stacks.length) {
                // At most ten frames are taken, and count grows by one for each skipped helper
                // frame so skipped frames do not use up the ten. The i < stacks.length test keeps
                // that growth within the array.
                int count = 10 < stacks.length ? 10 : stacks.length;
                StringBuilder sb = new StringBuilder();
                sb.append("StackTraceLog:");
                sb.append('\n');

                for (int i = 0; i < count && i < stacks.length; ++i) {
                    StackTraceElement e = stacks[i];
                    String name = e.getMethodName();
                    String cls = e.getClassName();
                    int line = e.getLineNumber();
                    if ("getThreadStackTrace".equals(name) || "getStackTrace".equals(name) || "captureStackTrace".equals(name)) {
                        ++count;
                    } else {
                        // Stops at the first android.app or android.os frame, dropping it and
                        // every frame after it.
                        if (cls.startsWith("android.app") || cls.startsWith("android.os")) {
                            break;
                        }

                        sb.append(cls);
                        sb.append(".");
                        sb.append(name);

                        sb.append("(SourceFile:");
                        sb.append(line);
                        sb.append(")");

                        sb.append('\n');
                    }
                }
                result = sb.toString();
            }

            return result;
        } catch (Exception e) {
            // Any failure while building the text returns "error" instead of a trace.
            result = "error";
        }

        return result;
    }
}
