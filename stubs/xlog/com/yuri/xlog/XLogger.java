// Stand-in for the com.yuri.xlog logger (not served by any registry): every call writes one
// android.util.Log line tagged "XLogger", prefixed with the calling class, method and line.
package com.yuri.xlog;

import android.util.Log;

public final class XLogger {
    private static final String TAG = "XLogger";

    private XLogger() {
    }

    public static void d() {
        out(Log.DEBUG, "", null);
    }

    public static void d(Object msg) {
        out(Log.DEBUG, String.valueOf(msg), null);
    }

    public static void e() {
        out(Log.ERROR, "", null);
    }

    public static void e(String msg) {
        out(Log.ERROR, msg, null);
    }

    public static void e(Throwable t) {
        out(Log.ERROR, String.valueOf(t), t);
    }

    public static void e(String msg, Object obj) {
        out(Log.ERROR, msg + " " + obj, null);
    }

    public static void i(String msg) {
        out(Log.INFO, msg, null);
    }

    public static void w(String msg) {
        out(Log.WARN, msg, null);
    }

    public static void log(String msg) {
        out(Log.DEBUG, msg, null);
    }

    public static void logMessage(String msg) {
        out(Log.INFO, msg, null);
    }

    public static void logObject(Object obj) {
        out(Log.DEBUG, String.valueOf(obj), null);
    }

    public static void logException(Throwable t) {
        out(Log.ERROR, String.valueOf(t), t);
    }

    /** Logs the caller's position together with the stack that led to it. */
    public static void trace() {
        out(Log.DEBUG, "trace", new Throwable("trace"));
    }

    private static void out(int level, String msg, Throwable t) {
        // [0] out, [1] the public method above, [2] its caller
        StackTraceElement c = new Throwable().getStackTrace()[2];
        String line = c.getClassName() + "." + c.getMethodName() + "(" + c.getFileName() + ":"
                + c.getLineNumber() + ") " + msg;
        if (t != null) {
            line += '\n' + Log.getStackTraceString(t);
        }
        Log.println(level, TAG, line);
    }
}
