/*
 * Robolectric tests for the photo picker, backed by a MediaProvider registered under the "media"
 * authority that holds twelve images taken over two days. Each test opens the picker, taps photos
 * by list position (newest first), then saves. The tests check the day headers, the stored album's
 * photo order, the player launched for a new album, the ten-photo limit, and add mode, where
 * photos already in the album are skipped. Albums are read back through getValidAlbum and compared
 * as comma-joined data paths.
 */
package com.syvizo.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.syvizo.album.R;
import com.syvizo.album.adapter.PhotoSelecteAdapter;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.db.entity.PhotoBean;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.litepal.crud.DataSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotosSelectActivityTest {
	/** MediaStore's images table, for the picker's query. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * In-memory database created in onCreate and kept for the provider's life.
		 */
		SQLiteDatabase db;

		@Override public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Columns named like MediaStore.Images.Media._ID, DATA and DATE_TAKEN, so the picker's
			// projection and sort order resolve here.
			db.execSQL("create table images(_id integer primary key, _data text, datetaken integer)");
			return true;
		}
		/**
		 * The Uri is ignored and there is no grouping; projection, selection, arguments and sort
		 * order pass straight to the images table.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return db.query("images", p, s, a, null, null, o);
		}
		@Override public Uri insert(Uri u, ContentValues v) {
			// Returns the given Uri with the new row id appended; SQLite's insert gives -1 if the
			// row could not be added.
			return ContentUris.withAppendedId(u, db.insert("images", null, v));
		}
		/**
		 * Type, delete and update are not used by these tests and do nothing.
		 */
		@Override public String getType(Uri u) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * DAY is 86,400,000 ms. GregorianCalendar counts months from 0, so a month argument of 10
	 * gives the eleventh month, which the header assertion's "11月" expects.
	 */
	static final long DAY = 24 * 3600 * 1000L, T = new GregorianCalendar(2023, 10, 14, 12, 0).getTimeInMillis(); // noon, local time

	@Before
	public void insertImages() {
		// Registered under MediaStore's authority, so both the inserts below and the picker's
		// query on EXTERNAL_CONTENT_URI reach this provider.
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		// 12 images, newest /img11, taken on two days
		for (int i = 0; i < 12; i++) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, "/img" + i);
			// Images 0 to 3 fall on the first day and 4 to 11 on the next, and each is i seconds
			// later, so the order is strict; e.g. /img3 at T+3000 and /img4 at T+DAY+4000.
			v.put(MediaStore.Images.Media.DATE_TAKEN, T + (i < 4 ? 0 : DAY) + i * 1000);
			RuntimeEnvironment.getApplication().getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
	}

	PhotosSelectActivity start(Intent intent) {
		// Sets the component on the caller's intent, so its action and extras are kept.
		intent.setClass(RuntimeEnvironment.getApplication(), PhotosSelectActivity.class);
		return Robolectric.buildActivity(PhotosSelectActivity.class, intent).setup().get();
	}

	static PhotoSelecteAdapter adapter(PhotosSelectActivity a) {
		// Unwraps the sticky-header wrapper to reach the picker's own adapter.
		return (PhotoSelecteAdapter) ((StickyGridHeadersBaseAdapterWrapper) ((android.widget.AdapterView<?>) a.findViewById(R.id.gv_select_photos))
				.getAdapter()).getWrappedAdapter();
	}

	/** Taps the photos at these positions of the picker's list (newest first). */
	static void pick(PhotosSelectActivity a, int... positions) {
		// Each tap builds a fresh cell for the position and clicks its content area; selection
		// state lives in the adapter, as getSelectedPhotos shows.
		for (int p : positions)
			adapter(a).getView(p, null, null).findViewById(R.id.rlyt_content).performClick();
	}

	@Test
	public void createsAlbumFromPickedPhotosAndPlaysIt() {
		PhotosSelectActivity a = start(new Intent().putExtra("templateid", "001"));
		PhotoSelecteAdapter adapter = adapter(a);
		// The newer day comes first with /img4 to /img11 (8 photos); header 1 is the older day
		// with 4.
		assertEquals(2, adapter.getNumHeaders());
		assertEquals(8, adapter.getCountForHeader(0));
		TextView header = (TextView) adapter.getHeaderView(1, null, null).findViewById(R.id.tv_header);
		assertEquals("2023年11月14日  4张", header.getText().toString());

		// Positions 2, 0 and 9 are /img9, /img11 and /img2; they are stored newest first, not in
		// tap order.
		pick(a, 2, 0, 9);
		a.findViewById(R.id.btn_save).performClick();

		List<AlbumBean> albums = DataSupport.where("type=1").find(AlbumBean.class);
		assertEquals(1, albums.size());
		assertEquals("001", albums.get(0).getTemplateId());
		assertEquals(paths("/img11", "/img9", "/img2"), paths(ExtDataSupport.getValidAlbum(albums.get(0).getId())));
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(AnimationWallActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(albums.get(0).getId(), play.getIntExtra("id", 0));
		assertTrue(play.getBooleanExtra("isFirstPlay", false));
		assertTrue(a.isFinishing());
	}

	@Test
	public void refusesAnEleventhPhoto() {
		PhotosSelectActivity a = start(new Intent().putExtra("templateid", "001"));
		// Eleven taps; only ten stay selected, and the last tap shows the limit message.
		pick(a, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		assertEquals(10, adapter(a).getSelectedPhotos().size());
		assertEquals(a.getString(R.string.msg_max_select, 10), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addModeAppendsOnlyNewPhotos() {
		AlbumBean album = new AlbumBean();
		album.setType(1);
		album.setTemplateId("001");
		album.setPhotoList(new ArrayList<PhotoBean>());
		StringBuilder pids = new StringBuilder();
		// /img11 goes to position 1 and /img10 to position 2 (12 - i).
		for (int i : new int[] { 11, 10 }) {
			PhotoBean photo = new PhotoBean();
			photo.setData("/img" + i);
			photo.setPosition(12 - i);
			photo.save();
			album.getPhotoList().add(photo);
			pids.append(photo.getId()).append("|");
		}
		album.save();

		PhotosSelectActivity a = start(new Intent("add").putExtra("id", album.getId())
				.putExtra("pids", pids.toString()).putExtra("templateid", "001"));
		// Positions 1, 3 and 4 are /img10, /img8 and /img7; /img10 is already in pids, so only the
		// other two are appended after the existing photos.
		pick(a, 1, 3, 4);
		a.findViewById(R.id.btn_save).performClick();

		assertEquals(paths("/img11", "/img10", "/img8", "/img7"), paths(ExtDataSupport.getValidAlbum(album.getId())));
		assertTrue(a.isFinishing());
	}

	static String paths(String... paths) {
		// Expected side of a comparison, joined the same way as the album overload below.
		return String.join(",", paths);
	}

	static String paths(AlbumBean album) {
		// Keeps the order getValidAlbum returned.
		List<String> list = new ArrayList<String>();
		for (PhotoBean photo : album.getPhotoList())
			list.add(photo.getData());
		return String.join(",", list);
	}
}
