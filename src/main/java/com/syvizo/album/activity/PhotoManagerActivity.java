/*
 * Lets the user reorder one album's photos in a draggable grid and open photo selection to add
 * more. onResume reloads the album by the intent's id and rebuilds both the pipe-joined id list
 * and a fresh adapter. A long press starts the grid's edit mode, and each drag step swaps two
 * photos' stored positions in the database and in the album's list. The changed flag is set by
 * adding photos or entering edit mode, and it decides whether save or back posts a DataChangeEvent
 * for this album before the screen closes.
 */
package com.syvizo.album.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvizo.album.R;
import com.syvizo.album.adapter.PhotoManageAdapter;
import com.syvizo.album.common.Sharedp;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.DataChangeEvent;

import java.util.HashMap;
import java.util.Map;

import org.askerov.dynamicgrid.DynamicGridView;

public class PhotoManagerActivity extends BaseActivity {

	DynamicGridView gridView;
	PhotoManageAdapter adapter;

	int albumId;
	AlbumBean album;
	/**
	 * Set when the user opens photo selection or enters edit mode, and never cleared here. Save
	 * and back read it to decide whether to post a DataChangeEvent.
	 */
	boolean changed = false;
	/**
	 * Holds each photo id followed by '|', so ids 5 and 9 give "5|9|". It is rebuilt in every
	 * onResume and sent as the pids extra to photo selection.
	 */
	StringBuilder photoIds = new StringBuilder("");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_manager);

		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlyt_guide);
		// The guide overlay stays visible until it is tapped once. The tap hides it and stores the
		// flag, so later visits skip it.
		if (Sharedp.getDefault(this).getBoolean("showed_guide_photo_manager",
				false))
			layout.setVisibility(View.GONE);
		else {
			layout.setVisibility(View.VISIBLE);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					layout.setVisibility(View.GONE);
					Sharedp.getDefault(context)
							.edit()
							.putBoolean("showed_guide_photo_manager", true)
							.commit();
				}
			});
		}

		// Falls back to 0 when the extra is absent. onResume loads the album by this id.
		albumId = getIntent().getIntExtra("id", 0);

		logger.debug("进入照片管理" + albumId);

		findViewById(R.id.left_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
		// Each drag step swaps exactly two photos, so a long drag is applied as a chain of swaps.
		gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
			@Override
			public void onDragStarted(int position) {
			}

			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				
				
				Map<String, String> hashmap = new HashMap<>();
				hashmap.put("eventType", "拖动相片");
				Umeng.onActionEvent(activity, "album_photos_manager", hashmap);
				
				// grid item 0 is the "add photo" entry, so photo indexes are shifted by one
				int oldIndex = oldPosition - 1;
				int newIndex = newPosition - 1;

				logger.info("oldPosition:" + oldIndex);
				logger.info("newPosition:" + newIndex);

				// 更新数据库
				PhotoBean oldPhotoBean = album.getPhotoList().get(oldIndex);
				PhotoBean newPhotoBean = album.getPhotoList().get(newIndex);

				// Logs the id order before and after the swap.
				for (PhotoBean pb : album.getPhotoList()) {
					logger.info("id-->:" + pb.getId());
				}
				logger.info("--------------------------------");

				// Exchanges the stored position values. If the dragged photo held position 3 and
				// the target held 7, the dragged one is saved with 7 and the target with 3. Both
				// list slots are then exchanged so the grid shows the same order as the database.
				int tempPosition = newPhotoBean.getPosition();
				int oldPhotoBeanPosition = oldPhotoBean.getPosition();
				ExtDataSupport.updatePhotoPosition(oldPhotoBean, tempPosition);
				ExtDataSupport.updatePhotoPosition(newPhotoBean,
						oldPhotoBeanPosition);
				album.getPhotoList().set(newIndex, oldPhotoBean);
				album.getPhotoList().set(oldIndex, newPhotoBean);

				for (PhotoBean pb : album.getPhotoList()) {
					logger.info("id-->:" + pb.getId());
				}

				
				// Redraws the grid from the swapped list.
				adapter.notifyDataSetChanged();
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Map<String, String> hashmap = new HashMap<>();
				hashmap.put("eventType", "长按相片");
				Umeng.onActionEvent(activity, "album_photos_manager", hashmap);

				// The grid starts dragging from the pressed item. The adapter is told on its own
				// so its items are redrawn in edit mode.
				gridView.startEditMode(position);
				adapter.setEditMode(true);
				adapter.notifyDataSetChanged();
				return true;
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the first item reacts to a plain tap; taps on photos do nothing here.
				if (position == 0) {
					
					Map<String, String> hashmap = new HashMap<>();
					hashmap.put("eventType", "添加照片");
					Umeng.onActionEvent(activity, "album_photos_manager", hashmap);
					
					// 进入照片选择界面
					changed = true;
					Intent intent = new Intent(context,
							PhotosSelectActivity.class);
					intent.putExtra("id", albumId);
					intent.putExtra("pids", photoIds.toString());
					intent.putExtra("templateid", album.getTemplateId());
					intent.setAction("add");

					startActivity(intent);
				}
			}
		});

		gridView.setOnEditModeChangeListener(new DynamicGridView.OnEditModeChangeListener() {
			@Override
			public void onEditModeChanged(boolean isEditMode) {
				// Leaving edit mode switches the adapter back to normal display. Entering it marks
				// the album changed even if no drag follows.
				if (!isEditMode) {
					adapter.setEditMode(false);
					adapter.notifyDataSetChanged();
				} else {
					changed = true;
				}
			}
		});

		findViewById(R.id.btn_save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Map<String, String> hashmap = new HashMap<>();
						hashmap.put("eventType", "保存");
						Umeng.onActionEvent(activity, "album_photos_manager", hashmap);
						
						
						// Ends any running edit mode before checking for changes and closing.
						if (gridView.isEditMode())
							gridView.stopEditMode();

						if (changed) {
							logger.debug("照片管理完成!" + albumId);

							BusProvider.get().post(
									new DataChangeEvent(albumId, true));
						}
						finish();
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer-index bits so the switch compares only the action code.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_UP:
			// This activity only receives touches that no view consumed. A touch shorter than 100
			// ms, for example down at 1000 and up at 1060, counts as a quick tap outside the items
			// and ends edit mode.
			long delay = event.getEventTime() - event.getDownTime();
			if (delay < 100 && gridView.isEditMode()
					&& gridView.isEditModeEnabled())
				gridView.stopEditMode();
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		// Resets the ids so repeated resumes do not append the same ids twice.
		photoIds = new StringBuilder("");
		album = ExtDataSupport.getValidAlbum(albumId);
		for (PhotoBean bean : album.getPhotoList()) {
			photoIds.append(bean.getId()).append("|");
		}

		final TextView titleView = ((TextView) findViewById(R.id.tv_title));
		titleView.setText("照片管理 (" + album.getPhotoList().size() + ")");

		// A new adapter is built for each reloaded album. Its count listener keeps the title
		// number in step as photos are added or removed.
		adapter = new PhotoManageAdapter(activity, album);
		adapter.setOnCountChangeListener(new PhotoManageAdapter.OnCountChangeListener() {

			@Override
			public void onCountChanged(int count) {
				titleView.setText("照片管理 (" + count + ")");
			}
		});

		gridView.setAdapter(adapter);
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		// While editing, back only leaves edit mode. A second back posts the change event if
		// needed and closes the screen.
		if (gridView.isEditMode()) {
			gridView.stopEditMode();
		} else {
			if (changed) {
				logger.debug("照片管理完成!" + albumId);

				BusProvider.get().post(new DataChangeEvent(albumId, true));
			}
			super.onBackPressed();
		}

	}
}
