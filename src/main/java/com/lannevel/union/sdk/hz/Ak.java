/*
 * Passes a key string from the ad manager and a caller-supplied package name to native code in the
 * ency library, which is loaded once when the class initializes. c checks the pair with h before
 * running g, d runs b with an Activity and no check, and e combines native f with the flag that c
 * leaves. Ag.list and Ag.mCpk keep the last pair, so e returns false until c or d has stored both
 * as non-empty values.
 */
package com.lannevel.union.sdk.hz;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.report.SdkReporter;

public class Ak {

    private static boolean initialized = false;
    private static boolean pkgVerified = false;

    static {
        System.loadLibrary("ency");
    }

    public static void c(String cpk){
        // Reset on every call, so e fails after any check here that is skipped or fails.
        pkgVerified = false;

        Ag.list = AdTool.getAdTool().getAdxManager().getBp();
        Ag.mCpk = cpk;
        if (!TextUtils.isEmpty(Ag.list) && !TextUtils.isEmpty(Ag.mCpk)) {

            pkgVerified = h(Ag.list, Ag.mCpk);

            if (!initialized && pkgVerified) {
                SdkReporter.recordCpk(cpk);
                initialized = g(Ag.list, Ag.mCpk);
            }
        }

    }

    public static void d(Activity activity, String cpk) {
        Ag.list = AdTool.getAdTool().getAdxManager().getBp();
        Ag.mCpk = cpk;
        if (!TextUtils.isEmpty(Ag.list) && !TextUtils.isEmpty(Ag.mCpk) && !initialized) {
            SdkReporter.recordCpk(cpk);
            initialized = b(activity, Ag.list, Ag.mCpk);
        }
    }

    public static boolean e(Intent intent, String pkg, String digest) {
        if (TextUtils.isEmpty(Ag.list) || TextUtils.isEmpty(Ag.mCpk)) {
            return false;
        }
        return f(intent, pkg, digest) && pkgVerified;
    }

    // 以下方法由本地库 ency 实现
    private static native boolean g(String key, String pkg);

    private static native boolean b(Activity activity, String key, String pkg);

    private static native boolean f(Intent intent, String pkg, String digest);

    private static native boolean h(String key, String pkg);
}
