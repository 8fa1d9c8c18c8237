/*
 * Records an album into an MP4 under Robolectric with native graphics, and then checks the saved
 * file. The helper unzips template 001, saves a one-photo album and registers the template music.
 * The test first starts RecordService, then opens the wall player with the record action and
 * cancels it, and then records the album again to the end. The frame spill files list what was
 * captured. The second recording's spill files, minus the cancelled run's, must match the MP4's
 * frame count and duration, and the audio must match as well. The test finally checks the
 * notification and the share dialog that follow the save.
 */
package com.syvizo.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.nineoldandroids.animation.ValueAnimator;
import com.syvizo.album.AlbumInfo;
import com.syvizo.album.R;
import com.syvizo.album.RecordService;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.util.ESDUtils;
import com.syvizo.album.util.FileUtils;
import com.syvizo.album.util.IntentUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Frames are real drawings of record_view, taken on the looper's clock (the app's classes see it as the time). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.syvizo.album")
public class AlbumRecordTest {
	/**
	 * Application context used to copy assets, reach the app folder and look up strings.
	 */
	Context app = RuntimeEnvironment.getApplication();

	/** A one-photo album of template 001, its folder unzipped from template.zip as LogoActivity seeds it. */
	AlbumBean album() throws Exception {
		// Unpacks into the app's template directory from ESDUtils; AlbumInfo.getTemplatePath then
		// resolves inside it.
		File dir = ESDUtils.getAppDir(app, "template");
		File zip = new File(dir, "template.zip");
		FileUtils.copyAssetsFile(app, "template.zip", zip);
		FileUtils.unZipFile(zip.getAbsolutePath(), dir.getAbsolutePath());
		TemplateBean t = new TemplateBean();
		t.setTemplateId("001");
		t.setName("岁月如歌");
		t.save();
		String path = AlbumInfo.ALBUM.getTemplatePath(t);
		// A 600000 ms duration with no preparation delay lets the shadow player prepare the music
		// at once and outlast the recording.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path + "music.mp3"), new ShadowMediaPlayer.MediaInfo(600000, 0));
		AlbumBean a = new AlbumBean();
		a.setType(1);
		a.setAlbumName("Trip");
		a.setTemplateId("001");
		a.setPhotoList(new ArrayList<PhotoBean>());
		PhotoBean p = new PhotoBean();
		p.setData(path + "album/1_春游.jpg");
		p.setDescription("春游.jpg");
		p.save();
		a.getPhotoList().add(p);
		a.save();
		return a;
	}

	/** Opens the album as My albums' save does. */
	AnimationWallActivity record(AlbumBean album) {
		Intent intent = IntentUtils.createAlbumIntent(app, album);
		// The record action makes the wall player capture frames while it plays.
		intent.setAction("record");
		return Robolectric.buildActivity(AnimationWallActivity.class, intent).setup().get();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Capture times of the queued frames: with the small heap of a test every frame is spilled to p<ms>.temp. */
	static List<Long> captures() {
		// A TreeSet sorts and de-duplicates the times. For example, p1234.temp passes the pattern,
		// and its substring from 1 to length minus 5 gives 1234.
		TreeSet<Long> times = new TreeSet<Long>();
		for (String name : new File(AlbumInfo.ALBUM.getTempRecordFilePath()).list())
			if (name.matches("p\\d+\\.temp")) times.add(Long.valueOf(name.substring(1, name.length() - 5)));
		return new ArrayList<Long>(times);
	}

	@After
	public void defaultFrames() {
		// Restores nineoldandroids' frame delay of 10 ms, so the setting used in the test does not
		// carry over into later tests.
		ValueAnimator.setFrameDelay(10);
	}

	@Test
	public void cancelledRecordingLeavesNoVideoAndTheNextSavesTheAlbumCleanly() throws Exception {
		// the record screen's fan spins endlessly; fewer animation frames keep native drawing quick
		ValueAnimator.setFrameDelay(200);
		Intent started;
		// Skips the other started services until it finds the RecordService intent; the service is
		// then created from that intent so the recording has a running service.
		while (!(started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent()
				.getClassName().equals(RecordService.class.getName()));
		Robolectric.buildService(RecordService.class, started).create();
		AlbumBean album = album();
		// The video is named from the album name and its id, for example Trip_5.mp4 for album 5.
		File video = new File(AlbumInfo.ALBUM.getRecordVideoPath(), "Trip_" + album.getId() + ".mp4");

		AnimationWallActivity a = record(album);
		idle(1000);
		// One second of looper time is enough for the output file to be created.
		assertTrue(video.exists());
		a.findViewById(R.id.btn_x).performClick();
		idle(0);
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.right_button).performClick();
		assertTrue(a.isFinishing());
		idle(1000);
		// Cancelling deletes the partial video and leaves videoState at 0.
		assertFalse(video.exists());
		assertEquals(0, DataSupport.find(AlbumBean.class, album.getId()).getVideoState());

		// Spill files of the cancelled run are noted so they can be removed from this run's list.
		List<Long> cancelled = captures();
		a = record(album);
		// Waits up to 20 s of looper time for the player to flag that it has finished.
		for (int i = 0; i < 400 && !a.isFinish; i++)
			idle(50);
		List<Long> frames = captures();
		frames.removeAll(cancelled);
		// Polls in real time, up to 180 s, until the saved row reports videoState 1.
		for (int i = 0; i < 1800 && DataSupport.find(AlbumBean.class, album.getId()).getVideoState() != 1; i++)
			Thread.sleep(100);
		AlbumBean saved = DataSupport.find(AlbumBean.class, album.getId());
		assertEquals(1, saved.getVideoState());
		assertEquals(video.getAbsolutePath(), saved.getVideoFile());

		// every frame of this recording and none of the cancelled one, the last shown for 1/20 s; the music under it all
		MP4Demuxer mp4 = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video));
		DemuxerTrackMeta picture = mp4.getVideoTracks().get(0).getMeta();
		assertEquals(frames.size(), picture.getTotalFrames());
		// Duration runs from the first capture to the last, plus 50 ms for the last frame. For
		// example, captures at 1000 and 3000 ms give (3000 - 1000 + 50) / 1000 = 2.05 s.
		assertEquals((frames.get(frames.size() - 1) - frames.get(0) + 50) / 1000.0, picture.getTotalDuration(), 0.001);
		assertEquals(picture.getTotalDuration(), mp4.getAudioTracks().get(0).getMeta().getTotalDuration(), 0.05);

		// Waits until a new dialog replaces the exit dialog, idling the looper so the save result
		// can post it.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == exit; i++) {
			Thread.sleep(100);
			idle(0);
		}
		// The save result is posted as notification 888, with the album name and the save strings.
		android.app.Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(888);
		assertEquals("Trip" + app.getString(R.string.video_save), shadowOf(n).getContentTitle());
		assertEquals(app.getString(R.string.video_save_success), shadowOf(n).getContentText());

		Dialog share = ShadowDialog.getLatestDialog();
		assertNotSame(exit, share);
		share.findViewById(R.id.right_button).performClick();
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/*", send.getType());
		assertEquals(Uri.parse("file://" + video.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
