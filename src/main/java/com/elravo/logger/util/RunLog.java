package com.elravo.logger.util;

import android.util.Log;

/**
 * Run log. A message with arguments is a format when it holds a '%'; otherwise the arguments
 * follow it, separated by spaces.
 */
public class RunLog {

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, build(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, build(msg, args));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    private static String build(String msg, Object... args) {
        if (args.length == 0) {
            return msg;
        }
        if (msg.contains("%")) {
            return String.format(msg, args);
        }
        StringBuilder builder = new StringBuilder(msg);
        for (Object arg : args) {
            builder.append(' ').append(arg);
        }
        return builder.toString();
    }
}
