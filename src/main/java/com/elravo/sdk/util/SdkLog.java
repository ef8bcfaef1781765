/*
 * Thin wrappers over Android's Log, where trace writes at debug level as
 * "[slot]-[session]-[module] msg, detail", debugLog writes one debug line per entry and info
 * writes at info level.
 */
package com.elravo.sdk.util;

import android.util.Log;

public class SdkLog {

    public static void trace(String tag, String sessionId, String slotKey, String module, String msg, String detail) {
        Log.d(tag, "[" + slotKey + "]-[" + sessionId + "]-[" + module + "] " + msg + ", " + detail);
    }

    public static void debugLog(String tag, String slotKey, String[] lines) {
        for (String line : lines) {
            Log.d(tag, "[" + slotKey + "] " + line);
        }
    }

    public static void info(String tag, String module, String msg) {
        Log.i(tag, "[" + module + "] " + msg);
    }
}
