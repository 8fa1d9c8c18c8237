/*
 * Tests the My albums screen against albums saved straight through LitePal. The helper saves an
 * album with one placeholder photo. open() builds and resumes the screen, and row() lays out the
 * list so that cards can be found by position. menu() taps an entry in a card's popup. Each test
 * creates its albums before opening, then checks both the list and the saved rows; the After
 * method tears the screen down.
 */
package com.syvizo.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvizo.album.R;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.PhotoBean;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumsActivityTest {

	/**
	 * Each album gets a single photo whose path points to no real file; it is saved first so the
	 * album can link to it.
	 */
	static AlbumBean album(String name, int type, long createTime) {
		AlbumBean album = new AlbumBean();
		album.setAlbumName(name);
		album.setType(type);
		album.setTemplateId("001");
		album.setCreateTime(createTime);
		album.setPhotoList(new ArrayList<PhotoBean>());
		PhotoBean photo = new PhotoBean();
		photo.setData("/none.jpg");
		photo.save();
		album.getPhotoList().add(photo);
		album.save();
		return album;
	}

	/**
	 * The controller, activity and list of the screen opened last, shared by the helpers.
	 */
	ActivityController<MyAlbumsActivity> controller;
	MyAlbumsActivity activity;
	RecyclerView list;

	void open() {
		controller = Robolectric.buildActivity(MyAlbumsActivity.class).setup();
		activity = controller.get();
		list = (RecyclerView) activity.findViewById(R.id.lv_albums);
		// Runs the work the screen posted while loading its albums.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A screen left open stays on the bus and would take later tests' events. */
	@After
	public void close() {
		if (controller != null) {
			// Pausing, stopping and then destroying takes the screen off the bus.
			controller.pause().stop().destroy();
		}
	}

	View row(int position) {
		// Measuring with zero specs and laying out at 1000 by 4000 px makes the rows exist;
		// findViewByPosition returns null for a row outside that area.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		return list.getLayoutManager().findViewByPosition(position);
	}

	String name(int position) {
		return ((TextView) row(position).findViewById(R.id.tv_album_name)).getText().toString();
	}

	/** Opens the card's "more" popup and taps one of its entries. */
	void menu(int position, int entry) {
		row(position).findViewById(R.id.btn_more).performClick();
		// Taps the entry in the newest popup window, then runs the work it posts.
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsUserAlbumsNewestFirstWithCountOrTheEmptyView() {
		open();
		// With no albums, the empty view shows and the count is hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlyt_empty).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.album_count).getVisibility());

		album("old", 1, 1000);
		album("new", 1, 2000);
		// The type 0 sample is left out of the list; the user albums are sorted by create time,
		// newest first.
		album("sample", 0, 3000);
		open();
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("new", name(0));
		assertEquals("old", name(1));
		// The count text is the number of albums followed by the unit 本.
		assertEquals("2本", ((TextView) activity.findViewById(R.id.album_count)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.rlyt_empty).getVisibility());
	}

	@Test
	public void renameChangesTheListAndTheDatabase() {
		AlbumBean bean = album("old", 1, 1000);
		open();
		menu(0, R.id.tv_popup_rename);
		// Fields are looked up in the dialog's decor view.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.et_description)).setText("trip");
		dialog.findViewById(R.id.okBtn).performClick();
		assertEquals("trip", name(0));
		assertEquals("trip", DataSupport.find(AlbumBean.class, bean.getId()).getAlbumName());
	}

	@Test
	public void deleteRemovesTheAlbumAndItsPhotos() {
		AlbumBean bean = album("old", 1, 1000);
		open();
		menu(0, R.id.tv_popup_delete);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dialog.findViewById(R.id.right_button).performClick();
		assertEquals(0, list.getAdapter().getItemCount());
		assertEquals(null, DataSupport.find(AlbumBean.class, bean.getId()));
		// Photos are linked through the albumbean_id column, so none remain for the deleted album.
		assertEquals(0, DataSupport.where("albumbean_id = ?", "" + bean.getId()).find(PhotoBean.class).size());
	}

	@Test
	public void aDeleteDialogRestoredAfterRotationClosesOnCancel() {
		AlbumBean bean = album("old", 1, 1000);
		open();
		menu(0, R.id.tv_popup_delete);
		// Recreating the activity rotates it; the restored delete dialog must still close on
		// cancel and leave the album unchanged.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.getWindow().getDecorView().findViewById(R.id.left_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("old", DataSupport.find(AlbumBean.class, bean.getId()).getAlbumName());
	}

	@Test
	public void editOpensThePhotoManagerForTheAlbum() {
		AlbumBean bean = album("old", 1, 1000);
		open();
		menu(0, R.id.tv_popup_edit);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoManagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(bean.getId(), intent.getIntExtra("id", 0));
	}

	@Test
	public void shareOfASavedVideoOffersTheChooser() throws Exception {
		// A real temporary file stands in for the saved video, since the share uses its path.
		File video = File.createTempFile("album", ".mp4");
		AlbumBean bean = album("old", 1, 1000);
		bean.setVideoState(1);
		bean.setVideoFile(video.getPath());
		// Stores the video state and file on the existing row before the screen reads it.
		bean.update(bean.getId());
		open();
		row(0).findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream is a URI ending in the file's path.
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(video.getPath()));
	}
}
