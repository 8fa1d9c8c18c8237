package com.syvizo.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.YoukuUploadEvent;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YoukuUploadServiceTest {

	private final LinkedBlockingQueue<YoukuUploadEvent> events = new LinkedBlockingQueue<YoukuUploadEvent>();

	public void onEvent(YoukuUploadEvent event) {
		events.add(event);
	}

	/**
	 * As MyAlbumsAdapter.showUploadDialog marks the album uploading and starts the upload (the
	 * service's onStartCommand runs after the click handler).
	 */
	private YoukuUploadEvent upload(ServiceController<YoukuUploadService> service, AlbumBean album, int startId)
			throws InterruptedException {
		album.setVideoState(4);
		album.update(album.getId());
		Application app = RuntimeEnvironment.getApplication();
		service.withIntent(new Intent(app, YoukuUploadService.class).setAction("upload_youku")
				.putExtra("albumid", album.getId())).startCommand(0, startId);
		return events.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void uploadsTheSavedVideoOrPutsTheAlbumBackToSaved() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent login = shadowOf(app).getNextStartedService();
		assertEquals("login_youku", login.getAction());
		ServiceController<YoukuUploadService> service = Robolectric.buildService(YoukuUploadService.class, login)
				.create().startCommand(0, 1);
		BusProvider.get().register(this);
		try {
			File video = new File(app.getCacheDir(), "trip.mp4");
			FileUtils.writeStringToFile(video, "mp4");
			AlbumBean album = new AlbumBean();
			album.setType(1);
			album.setAlbumName("Trip");
			album.setVideoState(1);
			album.setVideoFile(video.getPath());
			album.save();

			assertTrue(upload(service, album, 2).isSuccess);
			AlbumBean stored = DataSupport.find(AlbumBean.class, album.getId());
			assertEquals(2, stored.getVideoState());
			assertNotNull(stored.getVideoYoukuId());

			video.delete();
			stored.setVideoState(1);
			stored.save();
			YoukuUploadEvent failed = upload(service, stored, 3);
			assertFalse(failed.isSuccess);
			assertEquals("Trip", failed.album.getAlbumName());
			assertEquals(1, DataSupport.find(AlbumBean.class, album.getId()).getVideoState());
		} finally {
			BusProvider.get().unregister(this);
		}
	}
}
