/*
 * Logs a snapshot of memory to the debug log. It takes the VM heap limit, the current heap size
 * and the free heap from Runtime, then the device's available memory, low-memory flag and per-app
 * memory class from ActivityManager.
 */
package com.oppo.memory.test;

import android.app.ActivityManager;
import android.content.Context;

import com.oppo.avplay.MyLog;

/**
 * Logs the memory figures of the app and of the device.
 */
public class MemoryInfoPrinter {
    private static final String TAG = "MemoryInfoPrinter";

    public static void printMemorySize(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // Bytes are divided by 1024 with integer division, so 1536 bytes logs as 1 KB.
        MyLog.d(TAG, "max " + runtime.maxMemory() / 1024 + " KB, total " + runtime.totalMemory() / 1024
                + " KB, free " + runtime.freeMemory() / 1024 + " KB");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        MyLog.d(TAG, "device available " + info.availMem / 1024 + " KB, low memory " + info.lowMemory
                + ", memory class " + am.getMemoryClass() + " MB");
    }
}
