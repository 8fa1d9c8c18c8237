/*
 * Robolectric tests of the Youku upload flow from the My albums screen. Before each test the
 * sign-in service intent that the app queued at startup is run, and this test registers on the
 * bus. Each test saves an album with a video state, taps upload in the first card's menu, and
 * confirms the dialog. The intent that the confirm starts is replayed into the same service
 * controller. The tests then check the result dialog text, the stored video state, and for the
 * status check, the share intent or a toast.
 */
package com.syvizo.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvizo.album.activity.MyAlbumsActivity;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.YoukuUploadEvent;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Upload of a saved video from My albums, and the status check after it. */
@RunWith(RobolectricTestRunner.class)
public class YoukuUploadServiceTest {

	/**
	 * A blocking queue lets the test wait up to 10 s for an event, whatever thread posts it.
	 */
	private final LinkedBlockingQueue<YoukuUploadEvent> events = new LinkedBlockingQueue<YoukuUploadEvent>();
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<YoukuUploadService> service;
	private ActivityController<MyAlbumsActivity> screen;
	private MyAlbumsActivity activity;

	/**
	 * Called by the bus, which registers this test in signIn.
	 */
	public void onEvent(YoukuUploadEvent event) {
		events.add(event);
	}

	/** Runs the sign-in that the app starts with. */
	@Before
	public void signIn() {
		// The sign-in queued at app startup; it runs with startId 1, so later uploads use 2 and 3.
		Intent login = shadowOf(app).getNextStartedService();
		assertEquals("login_youku", login.getAction());
		// Kept so that later upload intents run in this same service instance.
		service = Robolectric.buildService(YoukuUploadService.class, login).create().startCommand(0, 1);
		BusProvider.get().register(this);
	}

	@After
	public void unregister() {
		BusProvider.get().unregister(this);
		if (screen != null) {
			screen.pause().stop().destroy();
		}
	}

	private AlbumBean album(int videoState, String videoFile, String videoId) {
		AlbumBean album = new AlbumBean();
		album.setType(1);
		album.setAlbumName("Trip");
		album.setVideoState(videoState);
		album.setVideoFile(videoFile);
		album.setVideoYoukuId(videoId);
		PhotoBean cover = new PhotoBean();
		cover.setData("/none.jpg");
		// The cover is saved first so it has an id when the album and its photo list are saved.
		cover.save();
		album.getPhotoList().add(cover);
		album.save();
		return album;
	}

	/** Opens My albums and taps "upload" in the first card's menu. */
	private void tapUpload() {
		// Built once per test and reused by later taps; torn down in unregister.
		if (activity == null) {
			screen = Robolectric.buildActivity(MyAlbumsActivity.class).setup();
			activity = screen.get();
		}
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_albums);
		// Drains pending loads, then lays out the list at 1000x4000 so the first card's view
		// exists for findViewByPosition.
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_more).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_upload).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the upload dialog, runs the service it starts and returns the dialog that shows the result. */
	private View confirmAndUpload(int startId) throws InterruptedException {
		// right_button confirms the upload, which starts the service with the upload intent.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.right_button).performClick();
		List<Intent> started = shadowOf(app).getAllStartedServices();
		// The last started intent is the one the confirm just sent; startCommand runs it in the
		// existing service.
		service.withIntent(started.get(started.size() - 1)).startCommand(0, startId);
		// Waits for the result event; on a 10 s timeout poll returns null and the test goes on to
		// read the dialog.
		events.poll(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static String message(View dialog) {
		return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void uploadEndsUploadedOrBackAtSavedAndTheCheckSharesTheLink() throws Exception {
		File video = new File(app.getCacheDir(), "trip.mp4");
		AlbumBean album = album(1, video.getPath(), null);

		tapUpload();
		View result = confirmAndUpload(2);
		// The video file has not been written yet, so the upload fails and the state stays 1.
		assertEquals(app.getString(R.string.upload_fail, "Trip"), message(result));
		assertEquals(1, DataSupport.find(AlbumBean.class, album.getId()).getVideoState());

		// Dismisses the failure dialog before the next try.
		result.findViewById(R.id.right_button).performClick();
		// Now the file exists, so the second upload succeeds and the state moves from 1 to 2.
		FileUtils.writeStringToFile(video, "mp4");
		tapUpload();
		assertEquals(app.getString(R.string.msg_upload_success), message(confirmAndUpload(3)));
		AlbumBean uploaded = DataSupport.find(AlbumBean.class, album.getId());
		assertEquals(2, uploaded.getVideoState());

		// A tap on an album in state 2 runs the status check instead of an upload; the state moves
		// to 3 with a share URL ending in the Youku id plus ".mp4".
		tapUpload();
		AlbumBean online = DataSupport.find(AlbumBean.class, album.getId());
		assertEquals(3, online.getVideoState());
		assertTrue(online.getShareUrl().endsWith(uploaded.getVideoYoukuId() + ".mp4"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(online.getShareUrl()));
	}

	@Test
	public void checkOfAnUnknownVideoSaysItFailed() {
		// State 2 with an id the backend has no video for, so the check fails and shows a toast.
		album(2, "/video.mp4", "unknown");
		tapUpload();
		assertEquals(app.getString(R.string.get_video_info_fail), ShadowToast.getTextOfLatestToast());
	}
}
