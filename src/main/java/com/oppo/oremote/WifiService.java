/*
 * Service with no work and no binding: onBind returns null, so binding yields no interface.
 */
package com.oppo.oremote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Declared and stopped by the start screen on exit; nothing starts it.
 */
public class WifiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
