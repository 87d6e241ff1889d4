/*
 * Wakes the device for an alert by holding a full wake lock and, when needed, lifting the
 * keyguard. Its state is static and shared by all callers. acquire must be paired with release,
 * which drops the wake lock and re-enables the keyguard only when acquire disabled it.
 */
package com.lge.android.oven_ces.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class AlarmAlertWakeLock {
    private static boolean isScreenLock;
    private static PowerManager.WakeLock sWakeLock;
    private static KeyguardManager.KeyguardLock mKeyguardLock;
    public static void acquire(Context context) {
        // A lock left from an earlier acquire is released first, so at most one wake lock is held.
        if (sWakeLock != null) {

            sWakeLock.release();

        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // The flags turn the screen on when acquired and keep it on briefly after release.
        sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "wake_lock");
        sWakeLock.acquire();

        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A new KeyguardLock is made only while none is disabled, so the same lock object is later
        // re-enabled.
        if (!isScreenLock) {
            mKeyguardLock = km.newKeyguardLock("key guard");
        }

        // isScreenLock records whether release must call reenableKeyguard.
        if (isScreenLock || km.inKeyguardRestrictedInputMode()) {
            mKeyguardLock.disableKeyguard();
            isScreenLock = true;
        } else {
            isScreenLock = false;
        }

    }

    public static void release() {
        if (sWakeLock != null) {
            sWakeLock.release();
            sWakeLock = null;
        }

        if (isScreenLock) {
            mKeyguardLock.reenableKeyguard();
            isScreenLock = false;
        }
    }

}
