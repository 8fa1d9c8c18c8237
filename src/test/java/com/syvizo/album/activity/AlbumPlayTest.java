/*
 * Drives the album players under Robolectric, with the main looper paused and stepped by hand. The
 * template helper seeds a template row, unzips the bundled template folder and registers its music
 * with ShadowMediaPlayer. The album helper saves an album whose photos point into that folder, and
 * the player is then opened with the album's intent. Each test moves the clock with idle or play,
 * which notes captions as they become visible, then clicks views and checks the saved rows through
 * ExtDataSupport. A test has to build its template before its album, because photo paths are
 * derived from the template's folder.
 */
package com.syvizo.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvizo.album.AlbumInfo;
import com.syvizo.album.R;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.util.FileUtils;
import com.syvizo.album.util.IntentUtils;
import com.syvizo.album.util.PhotoUtils;
import com.syvizo.album.widget.ZoomImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric runs the activities, the looper, dialogs and MediaPlayer inside the JVM, so the test
 * can control time and read what was started or shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPlayTest {
	/**
	 * Application context that every helper uses to copy assets and to build intents.
	 */
	Context app = RuntimeEnvironment.getApplication();

	/** Template row and its folder, unzipped from template.zip the way LogoActivity seeds it. */
	TemplateBean template(String id, String name) throws Exception {
		TemplateBean t = new TemplateBean();
		t.setTemplateId(id);
		t.setName(name);
		t.setExampleAlbumId(id);
		// The row is saved before any path is derived from it, and before the album refers to its
		// template id.
		t.save();
		// The folder the players read: AlbumInfo keeps the context of the first test's app.
		File dir = new File(AlbumInfo.ALBUM.getTemplatePath(t)).getParentFile();
		File zip = new File(dir, "template.zip");
		// Copies the asset into the template folder and then unzips it there, so the album photos
		// and frame files the players load exist on disk.
		FileUtils.copyAssetsFile(app, "template.zip", zip);
		FileUtils.unZipFile(zip.getAbsolutePath(), dir.getAbsolutePath());
		// The template path is used as a plain prefix here and in the album helper, so it already
		// ends with a separator.
		String music = AlbumInfo.ALBUM.getTemplatePath(t) + "music.mp3";
		// Gives the shadow player a 600000 ms duration and a 0 ms preparation delay for this
		// source, so prepare completes at once and the music cannot end during a test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(600000, 0));
		return t;
	}

	/** An album of the template's own photos, captioned as LogoActivity captions them. */
	AlbumBean album(TemplateBean t, int type, String... captions) {
		AlbumBean a = new AlbumBean();
		a.setType(type);
		a.setAlbumName("Trip");
		a.setTemplateId(t.getTemplateId());
		a.setAlbumId(t.getExampleAlbumId());
		a.setPhotoList(new ArrayList<PhotoBean>());
		for (int i = 0; i < captions.length; i++) {
			PhotoBean p = new PhotoBean();
			// Photo i is named from its 1-based index and caption; for example i = 0 with caption
			// 春游 gives album/1_春游.jpg under the template path.
			p.setData(AlbumInfo.ALBUM.getTemplatePath(t) + "album/" + (i + 1) + "_" + captions[i] + ".jpg");
			// The description keeps the .jpg suffix, yet the assertions expect the bare caption on
			// screen, so the player shows it without the extension.
			p.setDescription(captions[i] + ".jpg");
			p.setPosition(i);
			// Each photo is saved before the album, so that the album's save has stored rows to
			// link.
			p.save();
			a.getPhotoList().add(p);
		}
		a.save();
		return a;
	}

	AnimationWallActivity wall(AlbumBean album) {
		// setup() takes the activity through create, start and resume and also lays out its views.
		return Robolectric.buildActivity(AnimationWallActivity.class, IntentUtils.createAlbumIntent(app, album)).setup().get();
	}

	static void idle(long millis) {
		// Runs every main-looper task that falls due within millis of clock time; idle(0) runs
		// only the tasks that are already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Plays on until the end page shows, or the show pauses, noting each caption shown. */
	static List<String> play(AnimationBaseActivity a, TextView... captions) {
		List<String> shown = new ArrayList<String>();
		// Bounded at 600 slices of 50 ms, which is 30 s of looper time. The loop stops early once
		// the end page is visible or the show reports paused.
		for (int i = 0; i < 600 && a.endPageLayout.getVisibility() != View.VISIBLE && !a.paused; i++) {
			idle(50);
			for (TextView caption : captions) {
				String text = caption.getText().toString();
				// Each caption is recorded once, in the order it first appeared, and blank or
				// hidden views are skipped; when no views are passed, the loop only advances time.
				if (caption.getVisibility() == View.VISIBLE && !text.isEmpty() && !shown.contains(text))
					shown.add(text);
			}
		}
		return shown;
	}

	/** Confirms the MaterialDialog the last click opened. */
	static void confirm() {
		// Lets the dialog the click posted be shown before it is looked up; the second idle runs
		// whatever the confirm button posts.
		idle(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		idle(0);
	}

	@Test
	public void wallPlaysAnAlbumToItsEndPage() throws Exception {
		// Type 1 marks a user album, unlike the type 0 sample album used in the template preview
		// test.
		AlbumBean album = album(template("001", "岁月如歌"), 1, "春游", "毕业");
		ActivityController<AnimationWallActivity> c = Robolectric.buildActivity(AnimationWallActivity.class,
				IntentUtils.createAlbumIntent(app, album)).setup();
		AnimationWallActivity a = c.get();
		assertEquals("Trip", text(a, R.id.tv_first));
		assertNotNull(((ImageView) a.findViewById(R.id.first_image)).getDrawable());

		// the first step ends on the one-time pause guide
		assertEquals("[春游]", play(a, a.descriptionText).toString());
		assertFalse(a.musicPlayer.isPlaying());
		// Closing the guide and then tapping play resumes the show that the guide paused.
		a.findViewById(R.id.rlyt_guide).performClick();
		a.findViewById(R.id.btn_play_animation).performClick();
		assertTrue(a.musicPlayer.isPlaying());

		assertEquals("[春游, 毕业]", play(a, a.descriptionText).toString());
		ImageView frame = (ImageView) a.findViewById(R.id.iv_frame);
		// assertSame passes only if PhotoUtils returns the very Bitmap object the frame view holds
		// for this path at 430 by 280, so the last frame shown is frame_2.
		assertSame(PhotoUtils.getPhotoBitmapByPath(a.templatePath + "frame_2", 430, 280),
				((BitmapDrawable) frame.getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, a.endPageLayout.getVisibility());
		assertFalse(a.musicPlayer.isPlaying());
		// The end page shows the album's creation time formatted as yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(album.getCreateTime())), text(a, R.id.tv_create_time));
		// A user album hides the create button's container; the template preview hides the
		// download container instead.
		assertEquals(View.GONE, ((View) a.findViewById(R.id.btn_create).getParent()).getVisibility());
		// leaving and coming back to the end page, its play button keeps the stopped music stopped
		c.pause().resume();
		a.findViewById(R.id.btn_play_animation).performClick();
		assertFalse(a.musicPlayer.isPlaying());

		// Edit, type a name and save: both the end page and the stored album must change.
		a.findViewById(R.id.btn_edit).performClick();
		((EditText) a.findViewById(R.id.et_album_name)).setText("Spring");
		a.findViewById(R.id.btn_save).performClick();
		assertEquals("Spring", text(a, R.id.tv_album_name));
		assertEquals("Spring", ExtDataSupport.getValidAlbum(album.getId()).getAlbumName());

		// Replay starts a fresh wall player for the same album id and finishes this one.
		a.findViewById(R.id.btn_play).performClick();
		Intent replay = shadowOf(a).getNextStartedActivity();
		assertEquals(AnimationWallActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals(album.getId(), replay.getIntExtra("id", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void wallPlaysElevenPhotosToItsEndPage() throws Exception {
		TemplateBean t = template("001", "岁月如歌");
		String dir = AlbumInfo.ALBUM.getTemplatePath(t) + "album/";
		// The eleventh caption repeats the first, so its photo path is album/11_春游.jpg, and copyTo
		// ties that path to the first photo's file.
		FileUtils.copyTo(dir + "11_春游.jpg", dir + "1_春游.jpg");
		AnimationWallActivity a = wall(album(t, 1, "春游", "毕业", "新年", "海边", "生日", "秋叶", "踏青", "夏夜", "初雪", "团聚", "春游"));
		// With no caption views, play only advances until the guide pauses the show.
		play(a);
		a.findViewById(R.id.rlyt_guide).performClick();
		a.findViewById(R.id.btn_play_animation).performClick();
		// the ten wall slots are used up; the eleventh photo takes the first slot again (two plays: over 30 s)
		play(a);
		play(a);
		assertEquals(View.VISIBLE, a.endPageLayout.getVisibility());
	}

	@Test
	public void timeLinePreviewsItsTemplate() throws Exception {
		TemplateBean template = template("002", "时光蜜语");
		// A type 0 album is the template's sample, and the time-line player is opened through the
		// template intent rather than the album intent.
		album(template, 0, "初见", "约会", "花开");
		AnimationTimeLineActivity a = Robolectric.buildActivity(AnimationTimeLineActivity.class,
				IntentUtils.createTemplateIntent(app, template)).setup().get();
		assertEquals("时光蜜语", text(a, R.id.tv_first));
		assertNotNull(((ImageView) a.findViewById(R.id.first_image)).getDrawable());
		assertNotNull(((ImageView) a.findViewById(R.id.iv_frame_right)).getDrawable());
		// A template preview starts its music at once, with no guide pause.
		assertTrue(a.musicPlayer.isPlaying());

		// paused the moment the right panel ends its first step, a frame ahead of the others, it still plays to its end
		for (int i = 0; i < 2000 && a.position == 0; i++)
			idle(10);
		// Tapping the root pauses the show; the play button then resumes it.
		a.findViewById(R.id.root).performClick();
		a.findViewById(R.id.btn_play_animation).performClick();
		List<String> shown = play(a, (TextView) a.findViewById(R.id.tv_description_left),
				(TextView) a.findViewById(R.id.tv_description_right));
		assertEquals("[初见, 约会, 花开]", shown.toString());
		assertEquals(View.VISIBLE, a.endPageLayout.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rlyt_stamp).getVisibility());
		assertEquals(View.GONE, ((View) a.findViewById(R.id.btn_download).getParent()).getVisibility());

		// Create starts photo selection for this template, passing its id as the templateid extra.
		a.findViewById(R.id.btn_create).performClick();
		Intent create = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotosSelectActivity.class.getName(), create.getComponent().getClassName());
		assertEquals("002", create.getStringExtra("templateid"));
	}

	@Test
	public void pausedShowIsEditedAndResumesWhereItStopped() throws Exception {
		AlbumBean album = album(template("001", "岁月如歌"), 1, "春游", "毕业", "新年");
		AnimationWallActivity a = wall(album);
		play(a);
		a.findViewById(R.id.rlyt_guide).performClick();
		a.findViewById(R.id.btn_play_animation).performClick();
		// Waits up to 10 s for the second caption, so the pause below lands on the second photo.
		for (int i = 0; i < 200 && !text(a, R.id.tv_descripte).equals("毕业"); i++)
			idle(50);
		a.findViewById(R.id.root).performClick();
		assertTrue(a.paused);
		assertFalse(a.musicPlayer.isPlaying());

		// The description dialog saves to the photo row at index 1 and updates the caption on
		// screen.
		a.findViewById(R.id.rlyt_edit_desc).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_description)).setText("Graduation");
		dialog.findViewById(R.id.okBtn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Graduation", ExtDataSupport.getValidAlbum(album.getId()).getPhotoList().get(1).getDescription());
		assertEquals("Graduation", text(a, R.id.tv_descripte));

		a.findViewById(R.id.rlyt_photo_manage).performClick();
		Intent manage = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoManagerActivity.class.getName(), manage.getComponent().getClassName());
		assertEquals(album.getId(), manage.getIntExtra("id", 0));

		// Deleting the current photo leaves two rows, and the caption moves on to the next photo.
		a.findViewById(R.id.rlyt_delete_photo).performClick();
		confirm();
		assertEquals(2, ExtDataSupport.getValidAlbum(album.getId()).getPhotoList().size());
		assertEquals("新年", text(a, R.id.tv_descripte));

		// Resuming plays only the photos left after the deletion, then reaches the end page.
		a.findViewById(R.id.btn_play_animation).performClick();
		assertTrue(a.musicPlayer.isPlaying());
		assertEquals("[新年]", play(a, a.descriptionText).toString());
		assertEquals(View.VISIBLE, a.endPageLayout.getVisibility());
	}

	/** Draws the view as a system redraw would and returns the matrix its photo was drawn with. */
	static float[] draw(View v) {
		final Matrix drawn = new Matrix();
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
				drawn.set(matrix);
			}
		});
		float[] values = new float[9];
		drawn.getValues(values);
		return values;
	}

	/** One touch event with a finger at each x, y pair. */
	static void touch(View v, int action, float... xy) {
		// xy.length / 2 pointers get ids 0, 1 and so on; an odd trailing value is ignored.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// The event is handed straight to onTouchEvent with zero times, meta state and flags, and
		// unit precision, so it bypasses dispatch and any touch listener.
		v.onTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void zoomAndPanWhilePausedStayWithTheirPhoto() throws Exception {
		AlbumBean album = album(template("001", "岁月如歌"), 1, "春游", "毕业", "新年");
		AnimationWallActivity a = wall(album);
		play(a);
		ZoomImageView z = a.zoomImageView;
		// The fitted matrix is the baseline that every later drawing is compared with.
		float[] fit = draw(z);

		// a one-step drag down the overflowing height; a later redraw keeps the image where it went
		touch(z, MotionEvent.ACTION_DOWN, 100, 100);
		// The first move at the press point sets the drag start; the second moves it up 5 px, so
		// MTRANS_Y drops by 5.
		touch(z, MotionEvent.ACTION_MOVE, 100, 100);
		touch(z, MotionEvent.ACTION_MOVE, 100, 95);
		assertEquals(fit[Matrix.MTRANS_Y] - 5, draw(z)[Matrix.MTRANS_Y], 0.01);
		// Drawn twice to show that a redraw does not apply the drag again.
		assertEquals(fit[Matrix.MTRANS_Y] - 5, draw(z)[Matrix.MTRANS_Y], 0.01);
		touch(z, MotionEvent.ACTION_UP, 100, 95);

		// a spread doubles the zoom; the next photo comes within the second, and the zoom is saved
		touch(z, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
		touch(z, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
		assertEquals(2 * fit[Matrix.MSCALE_X], draw(z)[Matrix.MSCALE_X], 0.01);
		touch(z, MotionEvent.ACTION_UP, 300, 100);
		// Changing photos at 360 by 250 and idling 1.5 s stores the zoom on the first photo as its
		// total ratio.
		z.setPhotoBean(a.album.getPhotoList().get(1), 360, 250);
		idle(1500);
		assertEquals(2 * fit[Matrix.MSCALE_X], ExtDataSupport.getValidAlbum(album.getId()).getPhotoList().get(0).getTotalRatio(), 0.01);

		// the next photo shows fitted, and its first drag moves it by the step alone
		assertEquals(Arrays.toString(fit), Arrays.toString(draw(z)));
		touch(z, MotionEvent.ACTION_DOWN, 100, 100);
		touch(z, MotionEvent.ACTION_MOVE, 100, 100);
		touch(z, MotionEvent.ACTION_MOVE, 100, 95);
		fit[Matrix.MTRANS_Y] -= 5;
		assertEquals(Arrays.toString(fit), Arrays.toString(draw(z)));

		// a photo whose file is gone shows nothing, and a spread on it is ignored
		assertTrue(new File(a.album.getPhotoList().get(2).getData()).delete());
		// With its file deleted, the photo is set and spread, and drawn only to show that none of
		// this throws.
		z.setPhotoBean(a.album.getPhotoList().get(2), 360, 250);
		touch(z, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
		touch(z, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
		draw(z);
	}

	@Test
	public void deletingTheLastPhotoOffersToDeleteTheAlbum() throws Exception {
		AlbumBean album = album(template("001", "岁月如歌"), 1, "春游");
		AnimationWallActivity a = wall(album);
		play(a);
		// The first confirm leaves the single photo in place; a second dialog then offers to
		// delete the whole album.
		a.findViewById(R.id.rlyt_delete_photo).performClick();
		confirm();
		assertEquals(1, ExtDataSupport.getValidAlbum(album.getId()).getPhotoList().size());
		confirm();
		assertNull(ExtDataSupport.getValidAlbum(album.getId()));
		// Deleting the album opens My albums and finishes the player.
		assertEquals(MyAlbumsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aMissingAlbumIsToldAndClosed() {
		org.robolectric.android.controller.ActivityController<AnimationWallActivity> c = Robolectric.buildActivity(
				AnimationWallActivity.class, new Intent(app, AnimationWallActivity.class).putExtra("id", 99)).create();
		assertEquals(app.getString(R.string.tip_no_album), ShadowToast.getTextOfLatestToast());
		assertTrue(c.get().isFinishing());
		// Destroys the half-built activity so it does not outlive the test.
		c.destroy();
	}
}
