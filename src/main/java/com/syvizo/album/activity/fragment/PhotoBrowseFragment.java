/*
 * Shows one photo full screen in a black ImageView that a multi-touch listener moves and zooms.
 * create stores the source type and id as arguments, and onCreateView reads them back and resolves
 * the photo through findPhoto. It then decodes the bitmap on a background thread, bounded by the
 * screen size, and sets it on the view once it is ready. With the picker type the id is looked up
 * in MediaStore to get the file path; otherwise the album photo rows are queried by id. When
 * nothing is found, the view stays black.
 */
package com.syvizo.album.activity.fragment;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvizo.album.common.PhotoSelecteType;
import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.util.PhotoUtils;
import com.syvizo.album.widget.MulitPointTouchListener;

import java.util.List;

/**
 * One photo full screen, moved and zoomed by touch. With type SELECTE_PHOTOS the id is a
 * MediaStore image id, otherwise the id of an album's photo row.
 */
public class PhotoBrowseFragment extends Fragment {

	/**
	 * The keys "type" and "photoId" must match the ones onCreateView reads back.
	 */
	public static PhotoBrowseFragment create(int type, long photoId) {
		PhotoBrowseFragment fragment = new PhotoBrowseFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putLong("photoId", photoId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final ImageView imageView = new ImageView(getActivity());
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setOnTouchListener(new MulitPointTouchListener(imageView));
		// The lookup runs on the main thread before the view is returned; only the bitmap decode
		// is moved off it.
		final PhotoBean photo = findPhoto(getArguments().getInt("type"),
				getArguments().getLong("photoId"));
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		if (photo != null) {
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					// The screen's pixel size is the target for decoding, for example 1080 by 1920
					// on such a screen. onPostExecute then sets the result on the UI thread.
					return PhotoUtils.getPhotoBitmap(photo, metrics.widthPixels, metrics.heightPixels);
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			}.execute();
		}
		return imageView;
	}

	/** The photo for the id, or null when there is none. */
	PhotoBean findPhoto(int type, long photoId) {
		// A picker photo gets only its media id and file path; album fields such as position and
		// zoom stay at their defaults.
		if (type == PhotoSelecteType.SELECTE_PHOTOS.getValue()) {
			Cursor cursor = getActivity().getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA },
					MediaStore.Images.Media._ID + "=?",
					new String[] { String.valueOf(photoId) }, null);
			PhotoBean photo = null;
			// moveToFirst is false when no image has that id, so photo stays null.
			if (cursor != null && cursor.moveToFirst()) {
				photo = new PhotoBean();
				photo.setPhoto_id(photoId);
				photo.setData(cursor.getString(0));
			}
			if (cursor != null)
				cursor.close();
			return photo;
		}
		// Album photos are matched by their row id passed as a string; an empty result gives null.
		List<PhotoBean> photos = ExtDataSupport.getPhotosByIds(new String[] { String.valueOf(photoId) });
		return photos.isEmpty() ? null : photos.get(0);
	}
}
