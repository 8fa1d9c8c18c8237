/*
 * Posts and updates a progress notification for a save job, keyed by id, through a lazily created
 * process-wide instance. updateNotification cancels the notification at -1. Below 100 it shows a
 * running bar, and at 100 or above it shows a full bar with success text.
 */
package com.syvizo.album.common;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.syvizo.album.R;
import com.syvizo.album.util.Alog;

public class NotifyManager{
	
	//通知ID
	public static final int ID_RECORD = 888;
	private static NotifyManager instance;
	
	private Context context;
	private NotificationManager notificationManager;
	
	/**
	 * The first caller's context is kept for the life of the process; context arguments in later
	 * calls are ignored. The second check inside the lock stops two threads from both creating an
	 * instance.
	 */
	public static NotifyManager getInstance(Context context){
		if(instance == null){
			synchronized (NotifyManager.class) {
				if(instance == null){
					instance = new NotifyManager(context);
				}
			}
		}
		return instance;
	}
	
	
	private NotifyManager(Context context){
		this.context = context;
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * @param name 开始执行的名称
	 * @param notifyId 通知id
	 * @param progress 进度
	 * @param activityClass  目标activity
	 */
	public void updateNotification(String name, int notifyId, int progress, Class<?> activityClass ){
		// activityClass is used only in this log line, but it must not be null because getName is
		// called on it.
		Alog.logNamed("updateNotification", "notifyId:"+notifyId+",progress:"+progress+",class:"+activityClass.getName());

		// Only -1 cancels; any other value, including other negatives, is shown.
		if (progress == -1) {
			notificationManager.cancel(notifyId);
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle(name + context.getString(R.string.video_save))
					.setSmallIcon(R.drawable.icon);
			builder.setAutoCancel(true);
			// For example, progress 42 shows "42 %".
			builder.setContentInfo(progress + " %");
			if (progress < 100) {
				builder.setContentText(context.getString(R.string.recording_msg));
				// The bar's maximum is 100, so progress is read as a percent.
				builder.setProgress(100, progress, false);
			} else if (progress >= 100) {
				builder.setContentText("");
				builder.setProgress(100, 100, false);
				builder.setContentText(context.getString(R.string.video_save_success));
			}
			// Reusing notifyId replaces the earlier notification instead of adding another one.
			notificationManager.notify(notifyId, builder.build());
		}
	}

}
