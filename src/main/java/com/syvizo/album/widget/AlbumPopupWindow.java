/*
 * A focusable popup menu inflated from popup_album. Each of its four entries sends clicks to
 * onClick, which picks the listener by view id and calls it with this window. A click on an entry
 * whose listener is unset does nothing. The upload label changes for states 4, 2 and 3, while the
 * other states keep the layout's text.
 */
package com.syvizo.album.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvizo.album.R;

/**
 * The album card's "more" menu: delete, rename, edit photos and upload, popup_height tall. The
 * upload entry's label follows the video state (0 not saved, 1 saved, 4 uploading, 2 uploaded,
 * 3 online).
 */
public class AlbumPopupWindow extends PopupWindow implements View.OnClickListener {

	public interface OnBtnClickListener {
		void onBtnClick(AlbumPopupWindow window);
	}

	private OnBtnClickListener onDeleteClickListener;
	private OnBtnClickListener onEditNameClickListener;
	private OnBtnClickListener onEditClickListener;
	private OnBtnClickListener onUploadClickListener;

	public AlbumPopupWindow(Context context, int videoState) {
		// Width wraps the content and height is the popup_height dimension. The final true makes
		// the popup focusable, so it takes key input such as back.
		super(LayoutInflater.from(context).inflate(R.layout.popup_album, null),
				ViewGroup.LayoutParams.WRAP_CONTENT,
				context.getResources().getDimensionPixelSize(R.dimen.popup_height), true);
		View view = getContentView();
		view.findViewById(R.id.tv_popup_delete).setOnClickListener(this);
		view.findViewById(R.id.tv_popup_rename).setOnClickListener(this);
		view.findViewById(R.id.tv_popup_edit).setOnClickListener(this);
		TextView upload = (TextView) view.findViewById(R.id.tv_popup_upload);
		upload.setOnClickListener(this);
		// States 0 and 1 keep the label from the layout.
		if (videoState == 4) {
			upload.setText(R.string.popup_uploading);
		} else if (videoState == 2) {
			upload.setText(R.string.popup_video_state);
		} else if (videoState == 3) {
			upload.setText(R.string.popup_share_link);
		}
		// A background drawable lets a touch outside the popup dismiss it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Together with the background drawable, this lets a touch outside the popup close it.
		setOutsideTouchable(true);
	}

	public void setOnDeleteClickListener(OnBtnClickListener listener) {
		onDeleteClickListener = listener;
	}

	public void setOnEditNameClickListener(OnBtnClickListener listener) {
		onEditNameClickListener = listener;
	}

	public void setOnEditClickListener(OnBtnClickListener listener) {
		onEditClickListener = listener;
	}

	public void setOnUploadClickListener(OnBtnClickListener listener) {
		onUploadClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// An unknown id leaves listener null, so the click is ignored.
		OnBtnClickListener listener = null;
		int id = v.getId();
		if (id == R.id.tv_popup_delete) {
			listener = onDeleteClickListener;
		} else if (id == R.id.tv_popup_rename) {
			listener = onEditNameClickListener;
		} else if (id == R.id.tv_popup_edit) {
			listener = onEditClickListener;
		} else if (id == R.id.tv_popup_upload) {
			listener = onUploadClickListener;
		}
		// The window is not dismissed here; a listener that wants it closed calls dismiss on the
		// window passed in.
		if (listener != null) {
			listener.onBtnClick(this);
		}
	}
}
