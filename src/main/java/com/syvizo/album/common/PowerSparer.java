/*
 * Keeps the CPU awake with one shared partial wake lock while the app is not in the foreground.
 * Both the lock and the ActivityManager are created lazily and kept in static fields.
 * releaseWakeLock clears them, so the next call creates them again.
 */
package com.syvizo.album.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import com.syvizo.album.AlbumInfo;

import java.util.List;

@SuppressWarnings("deprecation")
public final class PowerSparer {

    private static PowerManager.WakeLock wakeLock;
    private static ActivityManager activityManager;

    private PowerSparer() {
    }

    /**
     * Takes the lock only when another package owns the top task.
     */
    public static void acquireWakeLockIfNotTop() {
        if (!isTop()) {
            acquireWakeLock();
        }
    }

    public static void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) AlbumInfo.getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "PARTIAL_WAKE_LOCK");
        }
        // The isHeld check keeps repeated calls from stacking acquisitions on the
        // reference-counted lock, so a single release frees it.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public static boolean isTop() {
        if (activityManager == null) {
            activityManager = (ActivityManager) AlbumInfo.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        }
        // Only the first, topmost task is compared with the app's package. An empty or null task
        // list counts as not on top.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(2);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        return tasks.get(0).topActivity.getPackageName().equals(AlbumInfo.ALBUM.packageName);
    }

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        activityManager = null;
    }

}
