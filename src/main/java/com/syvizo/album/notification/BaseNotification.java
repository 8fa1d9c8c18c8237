/*
 * Base for app notifications. Each instance takes a sequential id and posts itself through one
 * shared NotificationManager, and subclasses supply the Intent opened on tap. The first instance
 * constructed creates the manager, so the static cancel(int) needs one instance built beforehand;
 * cancelAll checks for this.
 */
package com.syvizo.album.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syvizo.album.AlbumInfo;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseNotification extends Notification {
	private final static AtomicInteger idCounter = new AtomicInteger(0);
	private static NotificationManager notificationManager = null;
	public static boolean cleared = false;
	protected Context context = AlbumInfo.getContext();
	private int notificationId;
	private int selMarketId;
	// 是否已发出通知
	private boolean notified;

	public BaseNotification() {
		if(notificationManager == null){
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		if(deleteIntent == null){			
			deleteIntent = PendingIntent.getBroadcast(context, 0, new Intent("Notification"), 0);
			
		}
		
		// The first id is 1. resetNotifications sets the counter back to 0, so ids restart at 1
		// and can repeat ids used before.
		notificationId = idCounter.addAndGet(1);
		
	}

	public static void cancel(int id) {
		notificationManager.cancel(id);
	}

	public static void cancelAll() {
		if (notificationManager != null) {
			notificationManager.cancelAll();
			resetNotifications();
		}
	}

	public static void resetNotifications() {
		cleared = true;
		idCounter.set(0);
	}

	public void cancel() {
		notificationManager.cancel(notificationId);
	}

	public int getId() {
		return notificationId;
	}

	public String getString(int resid) {
		return context.getString(resid);
	}

	public String getString(int resid, int formatArg) {
		return context.getString(resid, formatArg);
	}

	protected abstract Intent buildIntent();

	public boolean isNotified() {
		return notified;
	}

	public void notify(CharSequence contentTitle, CharSequence contentText) {
		if (contentIntent == null) {			
			// The PendingIntent is made once per instance. Setting its action to the id keeps the
			// intents of different notifications distinct, so FLAG_UPDATE_CURRENT does not
			// overwrite another notification's intent.
			contentIntent = PendingIntent.getActivity(context, 0,buildIntent().setAction(String.valueOf(notificationId)), PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		this.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		// Reposting with the same id replaces the notification already shown. This call also
		// clears the global cleared flag.
		notificationManager.notify(notificationId, this);
		cleared = false;		
		notified = true;
	}
	
	public void setSelMarketId(int market){
		selMarketId = market;
	}
	
	public int getSelMarketId(){
		return selMarketId;
	}
}
