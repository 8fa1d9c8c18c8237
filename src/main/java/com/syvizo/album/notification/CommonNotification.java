/*
 * A single shared notification with the app icon that dismisses itself when tapped. Being one
 * instance, it keeps one id, so each notify replaces the previous one.
 */
package com.syvizo.album.notification;

import android.app.Notification;
import android.content.Intent;

import com.syvizo.album.R;

public class CommonNotification extends BaseNotification {
    private static CommonNotification instance = null;

    private CommonNotification() {
        icon = R.drawable.icon;
        flags |= Notification.FLAG_AUTO_CANCEL;
    }

    public static CommonNotification getInstance() {
        if (instance == null) {
            synchronized (CommonNotification.class) {
                if (instance == null) {
                    instance = new CommonNotification();
                }
            }
        }
        return instance;
    }

    @Override
    protected Intent buildIntent() {
        // An empty Intent; notify adds only the id as its action.
        return new Intent();
    }    
}
