/*
 * Forwards debug and error messages with their tag straight to android.util.Log, adding nothing to
 * them.
 */
package com.oppo.avplay;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used by every screen.
 */
public class MyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
