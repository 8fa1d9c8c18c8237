/*
 * The embedded fragment reports each change of selection through onPhotoSelected, which updates
 * the count in the title and gates the save button. On save, the launching intent's action picks
 * one of two paths. Both copy each picked photo into a fresh row through newPhoto, with positions
 * spaced by Constants.PHOTO_POS_SPACE, and both finish the activity.
 */
package com.syvizo.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvizo.album.R;
import com.syvizo.album.activity.fragment.PhotoSelectFragment;
import com.syvizo.album.common.Constants;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.util.IntentUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Picks device photos. Without an action the picked photos become a new album of template
 * "templateid", which then plays for the first time. With action "add" they are appended to album
 * "id", whose photo rows "pids" lists, leaving out photos it already holds.
 */
public class PhotosSelectActivity extends BaseActivity implements
		PhotoSelectFragment.OnPhotoSelectedListener {

	PhotoSelectFragment fragment;
	TextView titleView;
	View saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos_select);
		fragment = (PhotoSelectFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_select_photos);
		titleView = (TextView) findViewById(R.id.tv_title);
		saveButton = findViewById(R.id.btn_save);
		// Stays disabled until onPhotoSelected reports a non-empty selection.
		saveButton.setEnabled(false);
		findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is read at click time; any action other than ACTION_ADD, including
				// none, creates a new album.
				if (Constants.ACTION_ADD.equals(getIntent().getAction()))
					addPhotos(fragment.getSelectedPhotos());
				else
					createAlbum(fragment.getSelectedPhotos());
			}
		});
	}

	@Override
	public void onPhotoSelected(Map<Long, PhotoBean> selectedPhotos) {
		titleView.setText(getString(R.string.select_photos_count, selectedPhotos.size()));
		saveButton.setEnabled(!selectedPhotos.isEmpty());
	}

	final void createAlbum(List<PhotoBean> selected) {
		AlbumBean album = new AlbumBean();
		album.setType(1);
		album.setTemplateId(getIntent().getStringExtra("templateid"));
		// The album is named after today's date, formatted with a fixed year-month-day pattern.
		album.setAlbumName(new SimpleDateFormat("yyyy年M月d日").format(new Date()));
		album.setCreateTime(System.currentTimeMillis());
		album.setPhotoList(new ArrayList<PhotoBean>());
		for (int i = 0; i < selected.size(); i++) {
			// Positions start at one space and step by one space; if PHOTO_POS_SPACE were 10,
			// three photos would get 10, 20 and 30.
			PhotoBean photo = newPhoto(selected.get(i), (i + 1) * Constants.PHOTO_POS_SPACE);
			// Each photo row is saved before the album itself is saved.
			photo.save();
			album.getPhotoList().add(photo);
		}
		album.save();
		Intent intent = IntentUtils.createAlbumIntent(context, album);
		intent.putExtra("isFirstPlay", true);
		startActivity(intent);
		finish();
	}

	final void addPhotos(List<PhotoBean> selected) {
		int albumId = getIntent().getIntExtra("id", 0);
		Set<String> held = new HashSet<String>();
		// Ends as the highest held position, so new photos go after all held ones; held positions
		// 10 and 30 with a space of 10 give new photos 40, 50.
		int position = 0;
		for (PhotoBean photo : ExtDataSupport.getPhotosByIds(StringUtils.split(
				getIntent().getStringExtra("pids"), "|"))) {
			// Duplicates are matched on the data value, not on the photo id.
			held.add(photo.getData());
			position = Math.max(position, photo.getPosition());
		}
		for (PhotoBean picked : selected) {
			// A skipped duplicate takes no position, so no gap is left.
			if (held.contains(picked.getData()))
				continue;
			position += Constants.PHOTO_POS_SPACE;
			PhotoBean photo = newPhoto(picked, position);
			// Here the album link is set on the row directly; with no "id" extra it is 0.
			photo.setAlbumbean_id(albumId);
			photo.save();
		}
		finish();
	}

	/** A new photo row for a picked device photo. */
	private PhotoBean newPhoto(PhotoBean picked, int position) {
		// Only photo_id, data and datetaken are copied from the picked photo.
		PhotoBean photo = new PhotoBean();
		photo.setPhoto_id(picked.getPhoto_id());
		photo.setData(picked.getData());
		photo.setDatetaken(picked.getDatetaken());
		photo.setPosition(position);
		return photo;
	}
}
