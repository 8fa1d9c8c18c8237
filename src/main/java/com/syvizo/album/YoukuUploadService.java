package com.syvizo.album;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.YoukuUploadEvent;
import com.video.api.YoukuClient;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.crud.DataSupport;

/**
 * Youku service. "login_youku" (sent at every app start) signs in; "upload_youku" uploads the saved
 * video of the album in the int extra "albumid", then stores the video id and state 2, or puts the
 * state back to 1, and posts a YoukuUploadEvent. Work runs one task at a time off the main thread;
 * the service stops itself when idle.
 */
public class YoukuUploadService extends Service {

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String action = intent == null ? null : intent.getAction();
		final int albumId = intent == null ? 0 : intent.getIntExtra("albumid", 0);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if ("login_youku".equals(action)) {
					YoukuClient.getInstance().login(getApplicationContext());
				} else if ("upload_youku".equals(action)) {
					upload(albumId);
				}
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	private void upload(int albumId) {
		// getValidAlbum does not read videoFile, so the whole row is loaded here.
		AlbumBean album = DataSupport.find(AlbumBean.class, albumId);
		if (album == null) {
			Log.w("YoukuUploadService", "no album " + albumId);
			return;
		}
		boolean success = false;
		try {
			album.setVideoYoukuId(YoukuClient.getInstance().upload(new File(album.getVideoFile())));
			album.setVideoState(2);
			success = true;
		} catch (IOException e) {
			Log.e("YoukuUploadService", "upload failed: " + album.getVideoFile(), e);
			album.setVideoState(1);
		}
		album.update(album.getId());
		BusProvider.get().post(new YoukuUploadEvent(success, album));
	}

	@Override
	public void onDestroy() {
		executor.shutdown();
		super.onDestroy();
	}
}
