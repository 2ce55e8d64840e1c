/*
 * Wraps android.util.Log behind one static on/off switch. setLogEnable flips that switch and, when
 * given a Context, opens a per-day file in the app's external files directory. The d, e and i
 * methods do nothing while logging is off, and only the two-argument e also appends a timestamped
 * line to that file. The i and dforce variants extend the tag with the caller's method name, file
 * and line, read from the stack. All state is static and shared by every caller.
 */
package com.baidu.mapsdkplatform.realtimebus.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class BDSDKLog {

    /**
     * Starts false, so only dforce produces output until setLogEnable(true, ...) is called.
     */
    private static boolean enabled = false;
    /**
     * Null whenever no day file is open; e(tag, info) checks it before each write.
     */
    private static FileWriter writer = null;

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);

    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static void setLogEnable(boolean enable, Context context) {
        enabled = enable;

        if (enabled) {
            // Opens a file only when none is open, so enabling twice keeps the first file. A null
            // context turns on Logcat output without a file.
            if (null == writer && null != context) {
                File file = context.getExternalFilesDir(null);
                // The name carries only the day, and FileWriter without the append flag truncates,
                // so re-enabling on the same day starts that day's file over.
                final String path = file.getAbsolutePath() + "/sync_log_"
                        + dayFormat.format(new Date()) + ".log";
                try {
                    writer = new FileWriter(path);
                } catch (IOException e) {
                    // On failure writer stays null, and logging continues to Logcat only.
                    e.printStackTrace();
                }
            }
        } else {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Cleared so that a later enable opens a new writer.
                writer = null;
            }
        }
    }

    public static void d(String tag, String info) {
        if (!enabled) {
            return;
        }

        Log.d(tag, info);
    }

    public static void d(String tag, String info, Throwable exception) {
        if (!enabled) {
            return;
        }

        Log.d(tag, info, exception);
    }

    public static void e(String tag, String info) {
        if (!enabled) {
            return;
        }

        Log.e(tag, info);

        if (null != writer) {
            String log = (timeFormat.format(new Date())) + " "
                    + tag + " " + info + "\n";
            try {
                writer.write(log);
                // Flushed at once, so each line is in the day file while logging goes on.
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void e(String tag, String info, Throwable exception) {
        if (!enabled) {
            return;
        }

        Log.e(tag, info, exception);
    }

    public static void i(String tag, String info) {
        if (!enabled) {
            return;
        }

        // The tag becomes tag-method-File.java: Line N, naming the code that called i.
        String TAG = tag + "-" + getCallerMethodName() + "-" + getCallerLocation();

        Log.i(TAG, info);
    }

    public static void i(String tag, String info, Throwable exception) {
        if (!enabled) {
            return;
        }

        String TAG = tag + "-" + getCallerMethodName() + "-" + getCallerLocation();
        Log.i(TAG, info, exception);
    }

    /**
     * Skips the enabled check, so this always reaches Logcat and never the file.
     */
    public static void dforce(String tag, String info) {
        String TAG = tag + "-" + getCallerMethodName() + "-" + getCallerLocation();

        Log.d(TAG, info);
    }

    public static void dforce(String tag, String info, Throwable exception) {
        String TAG = tag + "-" + getCallerMethodName() + "-" + getCallerLocation();

        Log.d(TAG, info, exception);
    }

    /**
     * 获取调用者所在文件名和行号
     *
     * @return 调用者所在文件名和行号
     */
    private static String getCallerLocation() {
        // Frame 0 is this helper and frame 1 is the logging method, so index 2 is that method's
        // caller. This only holds when the helper is called directly from i or dforce.
        StackTraceElement ste = new Throwable().getStackTrace()[2];
        return ste.getFileName() + ": Line " + ste.getLineNumber();
    }

    /**
     * 获取调用者函数名
     *
     * @return 函数名
     */
    private static String getCallerMethodName() {
        StackTraceElement ste = new Throwable().getStackTrace()[2];
        return ste.getMethodName();
    }
}
