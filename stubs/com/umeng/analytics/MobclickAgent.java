// Stand-in for Umeng analytics (not served): logs what it is given, sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void setSessionContinueMillis(long millis) {
        Log.d(TAG, "setSessionContinueMillis " + millis);
    }

    public static void openActivityDurationTrack(boolean track) {
        Log.d(TAG, "openActivityDurationTrack " + track);
    }

    /**
     * Only logs the flag and installs no handler, so uncaught exceptions are never recorded here;
     * Umeng's own agent catches and reports them when this is enabled.
     */
    public static void setCatchUncaughtExceptions(boolean enabled) {
        Log.d(TAG, "setCatchUncaughtExceptions " + enabled);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "onEvent " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.d(TAG, "onEventValue " + eventId + " " + map + " " + value);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd " + page);
    }

    public static void reportError(Context context, String error) {
        Log.d(TAG, "reportError " + error);
    }
}
