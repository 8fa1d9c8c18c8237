package com.syvizo.album.activity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvizo.album.R;
import com.syvizo.album.adapter.PhotoSelecteAdapter;
import com.syvizo.album.common.Constants;
import com.syvizo.album.common.PhotoSelecteType;
import com.syvizo.album.db.entity.PhotoBean;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's photos, newest first, under one header per day taken. Selections go to the
 * hosting activity, which must be an OnPhotoSelectedListener.
 */
public class PhotoSelectFragment extends Fragment {

	/** What the headers group photos by; each names its date pattern. */
	public enum GroupType {
		YEAR("yyyy" + Constants.GROUP_NAME_YEAR),
		MONTH("yyyy" + Constants.GROUP_NAME_YEAR + "M" + Constants.GROUP_NAME_MONTH),
		DAY("yyyy" + Constants.GROUP_NAME_YEAR + "M" + Constants.GROUP_NAME_MONTH + "d" + Constants.GROUP_NAME_DAY);

		final String pattern;

		GroupType(String pattern) {
			this.pattern = pattern;
		}
	}

	/** Hears the selected photos, keyed by media id, after each change. */
	public interface OnPhotoSelectedListener {
		void onPhotoSelected(Map<Long, PhotoBean> selectedPhotos);
	}

	private final List<PhotoBean> photos = new ArrayList<PhotoBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_select, container, false);
		photos.clear();
		Map<String, List<PhotoBean>> groups = loadPhotos(GroupType.DAY);
		PhotoSelecteAdapter adapter = new PhotoSelecteAdapter(getActivity(), GroupType.DAY,
				photos, groups, PhotoSelecteType.SELECTE_PHOTOS, false);
		adapter.setOnPhotoSelectedListener((OnPhotoSelectedListener) getActivity());
		((StickyGridHeadersGridView) view.findViewById(R.id.gv_select_photos)).setAdapter(adapter);
		return view;
	}

	/** The picked photos in the order the grid shows them. */
	public List<PhotoBean> getSelectedPhotos() {
		List<PhotoBean> selected = new ArrayList<PhotoBean>();
		for (PhotoBean photo : photos) {
			if (photo.isSelected)
				selected.add(photo);
		}
		return selected;
	}

	/**
	 * Reads the images into photos and returns them grouped by header, keys in the order of the
	 * list, as the adapter expects.
	 */
	private Map<String, List<PhotoBean>> loadPhotos(GroupType groupType) {
		Map<String, List<PhotoBean>> groups = new LinkedHashMap<String, List<PhotoBean>>();
		SimpleDateFormat format = new SimpleDateFormat(groupType.pattern);
		Cursor cursor = getActivity().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DATE_TAKEN },
				null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		if (cursor == null)
			return groups;
		while (cursor.moveToNext()) {
			PhotoBean photo = new PhotoBean();
			photo.setPhoto_id(cursor.getLong(0));
			photo.setData(cursor.getString(1));
			photo.setDatetaken(cursor.getLong(2));
			photos.add(photo);
			String key = format.format(new Date(photo.getDatetaken()));
			if (!groups.containsKey(key))
				groups.put(key, new ArrayList<PhotoBean>());
			groups.get(key).add(photo);
		}
		cursor.close();
		return groups;
	}
}
