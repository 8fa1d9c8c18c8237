/*
 * Robolectric tests for the photo manager grid, the grid's adapter and the photo browser, all run
 * on a three-photo album that saveAlbum stores before each test. managesPhotos sends synthetic
 * touches to the grid, then checks the stored order by reading the album back from the database
 * rather than from the adapter. Between the two back presses the test registers itself on the bus,
 * so onEvent can catch the DataChangeEvent sent when the screen closes. The adapter test waits on
 * each image-load task that the adapter keeps in the image view's tag, then runs the main looper
 * so the task's result is applied.
 */
package com.syvizo.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.ext.cache.BitmapCache;
import com.syvizo.album.AlbumApplication;
import com.syvizo.album.R;
import com.syvizo.album.adapter.PhotoManageAdapter;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.DataChangeEvent;
import com.syvizo.album.util.PixValue;
import com.syvizo.album.widget.MyViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoManagerActivityTest {
	/**
	 * Built and saved anew before each test; every test uses its id.
	 */
	AlbumBean album;
	/**
	 * Photo ids joined with a trailing separator; for ids 1, 2 and 3 this becomes "1|2|3|", which
	 * browsesPhotosFromThePosition passes as the "pids" extra.
	 */
	String pids = "";
	/**
	 * Set only while this object is registered on BusProvider; it stays null otherwise.
	 */
	DataChangeEvent event;

	@Before
	public void saveAlbum() {
		album = new AlbumBean();
		album.setType(1);
		album.setTemplateId("001");
		album.setPhotoList(new ArrayList<PhotoBean>());
		// Data /p1 to /p3 at positions 1 to 3, so stored order and path order match at the start.
		for (int i = 1; i <= 3; i++) {
			PhotoBean photo = new PhotoBean();
			photo.setData("/p" + i);
			photo.setPosition(i);
			// Saved before getId is read below, so the id added to pids is the stored row's id.
			photo.save();
			album.getPhotoList().add(photo);
			pids += photo.getId() + "|";
		}
		album.save();
	}

	/**
	 * Bus subscriber; it keeps the latest event so the test can read albumId after unregistering.
	 */
	public void onEvent(DataChangeEvent event) {
		this.event = event;
	}

	/**
	 * Advances the main looper's clock by millis and runs every task due in that window, including
	 * posted animations and delayed callbacks.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A touch on the grid at the middle of the cell at this position. */
	static void touch(DynamicGridView grid, int action, int position) {
		// Child index is used as the adapter position; this only holds while the first visible
		// child is position 0, which the four-child grid here ensures.
		View cell = grid.getChildAt(position);
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same and meta state is 0; the point is the cell's
		// centre in grid coordinates.
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f,
				cell.getTop() + cell.getHeight() / 2f, 0));
	}

	/**
	 * Holding the press for 1000 ms lets the long press fire and start edit mode before the single
	 * move jumps straight to the target cell's centre; the final idle lets the drop settle.
	 */
	static void drag(DynamicGridView grid, int from, int to) {
		touch(grid, MotionEvent.ACTION_DOWN, from);
		idle(1000);
		touch(grid, MotionEvent.ACTION_MOVE, to);
		touch(grid, MotionEvent.ACTION_UP, to);
		idle(100);
	}

	/**
	 * Reads the album back through getValidAlbum, so it returns the persisted photo order, e.g.
	 * "/p1,/p2,/p3" right after saveAlbum.
	 */
	String order() {
		List<String> list = new ArrayList<String>();
		for (PhotoBean photo : ExtDataSupport.getValidAlbum(album.getId()).getPhotoList())
			list.add(photo.getData());
		return String.join(",", list);
	}

	@Test
	public void managesPhotos() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoManagerActivity.class);
		PhotoManagerActivity a = Robolectric.buildActivity(PhotoManagerActivity.class, intent.putExtra("id", album.getId()))
				.setup().get();
		// Taps the guide view before the grid is used.
		a.findViewById(R.id.rlyt_guide).performClick();
		DynamicGridView grid = (DynamicGridView) a.findViewById(R.id.dynamic_grid);
		idle(100);
		// Four children: the add cell followed by the three photos.
		assertEquals(4, grid.getChildCount());
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.rlyt_addphoto).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.rlyt_addphoto).getVisibility());

		// Moving cell 1 onto cell 3 swaps the first and last photos in storage, so /p1,/p2,/p3
		// becomes /p3,/p2,/p1; the long press has also turned on edit mode.
		drag(grid, 1, 3);
		assertTrue(grid.isEditMode());
		assertEquals("/p3,/p2,/p1", order());
		// the add cell neither moves nor takes a photo
		drag(grid, 0, 2);
		// Dragging a photo onto the add cell at 0 must not change the order either.
		drag(grid, 2, 0);
		assertEquals("/p3,/p2,/p1", order());

		// Cell 1 now holds /p3, so deleting it leaves /p2,/p1 and one cell fewer.
		grid.getChildAt(1).findViewById(R.id.iv_delete).performClick();
		idle(100);
		assertEquals("/p2,/p1", order());
		assertEquals(3, grid.getChildCount());

		// Item 0 is the add cell; clicking it opens the picker in "add" mode for this album.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotosSelectActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("add", add.getAction());
		assertEquals(album.getId(), add.getIntExtra("id", 0));

		// Registered only around the back presses, so the captured event is the one sent while the
		// screen closes.
		BusProvider.get().register(this);
		// The first back press only leaves edit mode; the second one leaves the screen and sends
		// the event.
		a.onBackPressed();
		assertFalse(grid.isEditMode());
		a.onBackPressed();
		BusProvider.get().unregister(this);
		assertEquals(album.getId(), event.albumId);
	}

	@Test
	public void aCellReboundToACachedPhotoKeepsItWhenItsEarlierLoadEnds() throws Exception {
		BitmapCache cache = AlbumApplication.getInstance().getLruBitmapCache();
		// Cache keys are path_side_side, where side is 100 dip in pixels; e.g. "/p2_300_300" if
		// 100 dip maps to 300 px.
		int side = PixValue.dip.valueOf(100f);
		Bitmap second = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		cache.putBitmapToMem("/p1_" + side + "_" + side, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// Both paths are cached before any binding, so the cell's load for either position is a
		// memory hit; the test expects position 2 to show this bitmap.
		cache.putBitmapToMem("/p2_" + side + "_" + side, second);
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PhotoManageAdapter adapter = new PhotoManageAdapter(a, album);
		FrameLayout parent = new FrameLayout(a);
		View cell = adapter.getView(2, null, parent);
		ImageView photo = (ImageView) cell.findViewById(R.id.iv_mini_photo);
		((AsyncTask) photo.getTag()).get();
		idle(0);

		// Binding the same cell to position 1 starts a new load, which the image view's tag now
		// holds.
		adapter.getView(1, cell, parent);
		AsyncTask pending = (AsyncTask) photo.getTag();
		// Rebinding to position 2 while the position 1 load is still pending.
		adapter.getView(2, cell, parent);
		// Lets the stale position 1 load finish and post its result; the cell must still show the
		// position 2 bitmap.
		pending.get();
		idle(0);
		assertSame(second, ((BitmapDrawable) photo.getDrawable()).getBitmap());
	}

	@Test
	public void browsesPhotosFromThePosition() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosBrowseActivity.class);
		// Opens the browser on index 1 of the three ids in pids.
		PhotosBrowseActivity a = Robolectric.buildActivity(PhotosBrowseActivity.class,
				intent.putExtra("position", 1).putExtra("pids", pids)).setup().get();
		MyViewPager pager = (MyViewPager) a.findViewById(R.id.vp_photo);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		idle(100);
		assertEquals(2, pager.getCurrentItem());
		// Stays 0 if no fragment is both resumed and visible to the user, which makes the
		// assertion fail.
		long shown = 0;
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f != null && f.isResumed() && f.getUserVisibleHint())
				shown = f.getArguments().getLong("photoId");
		assertEquals(album.getPhotoList().get(2).getId(), shown);
	}
}
