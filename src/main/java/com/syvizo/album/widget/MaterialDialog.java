/*
 * A dialog fragment that shows a title, a message, an asset GIF and up to two buttons. newInstance
 * packs the texts and the type into the arguments and sets the two listeners directly.
 * onCreateView reads them back and wires each button to its listener, or to a plain dismiss when
 * no listener is set. The type only chooses which GIF is shown.
 */
package com.syvizo.album.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvizo.album.R;

import org.apache.commons.lang.StringUtils;

/***
 * 自定义Dialog
 */
public class MaterialDialog extends DialogFragment {

    /**
     * A Bundle cannot hold listeners, so they live only in these fields and newInstance sets them
     * beside the arguments. A dialog the fragment manager recreates has none, and its buttons only
     * close it.
     */
    OnMaterialDialogClickListener leftClickListener;
    OnMaterialDialogClickListener rightClickListener;

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_DELETE = 2;

    /**
     * left or right may be null or empty; onCreateView then hides the left button, or leaves the
     * right one without a click handler.
     */
    public static MaterialDialog newInstance(String title, String message, String left, String right, OnMaterialDialogClickListener leftClickListener, OnMaterialDialogClickListener rightClickListener, int type) {
        MaterialDialog materialDialog = new MaterialDialog();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("leftbtn", left);
        bundle.putString("rightbtn", right);
        bundle.putInt("type", type);
        materialDialog.setArguments(bundle);
        materialDialog.setOnleftClickListen(leftClickListener);
        materialDialog.setOnRightClickListen(rightClickListener);
        return materialDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so it is in place when the dialog is built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Values stored with putString and putInt come back through getSerializable as plain
        // objects, so each one is cast here.
        String title = (String) getArguments().getSerializable("title");
        String message = (String) getArguments().getSerializable("message");
        String left = (String) getArguments().getSerializable("leftbtn");
        String right = (String) getArguments().getSerializable("rightbtn");
        View view = inflater.inflate(R.layout.dialog_new, null, false);
        Object type=getArguments().getSerializable("type");

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_title);
        String gifUrl="file:///android_asset/girl.gif";
        // For example, type 2 (TYPE_DELETE) loads girl_delete.gif, while 1 or any other value
        // keeps girl.gif.
        if(((Integer)type).intValue()==TYPE_DELETE)
            gifUrl="file:///android_asset/girl_delete.gif";
        Glide.with(getActivity()).load(Uri.parse(gifUrl)).into(imageView);

        TextView mtitle = (TextView) view.findViewById(R.id.title);
        TextView mMessage = (TextView) view.findViewById(R.id.message);
        Button mleft = (Button) view.findViewById(R.id.left_button);
        Button mright = (Button) view.findViewById(R.id.right_button);
        // An empty or null title or message keeps the text set in the layout.
        if (!StringUtils.isEmpty(title)) {
            mtitle.setText(title);
        }
        if (!StringUtils.isEmpty(message)) {
            mMessage.setText(message);
        }


        if (!StringUtils.isEmpty(left)) {
            mleft.setText(left);
            mleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the dialog stays open unless the listener dismisses it;
                    // without one, the click only dismisses.
                    if (leftClickListener != null) {
                        leftClickListener.onClick(MaterialDialog.this);
                    } else {
                        dismiss();
                    }
                }
            });
        } else {
            mleft.setVisibility(View.GONE);
        }

        // Unlike the left button, an empty right text leaves the right button visible, with its
        // layout text and no click handler.
        if (!StringUtils.isEmpty(right)) {
            mright.setText(right);
            mright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightClickListener != null) {
                        rightClickListener.onClick(MaterialDialog.this);
                    } else {
                        dismiss();
                    }
                }
            });
        }


        // The window background is fully transparent, so only the inflated layout's own
        // background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside the dialog window cancels it.
        getDialog().setCanceledOnTouchOutside(true);
        return view;
    }

    /**
     * Button callback; it receives the dialog so it can read or dismiss it.
     */
    public interface OnMaterialDialogClickListener {

        public void onClick(MaterialDialog md);

    }

    public OnMaterialDialogClickListener getOnleftClickListen() {
        return leftClickListener;
    }

    /**
     * These setters only store the listener; the click handlers read the fields at click time, so
     * a listener set after the view is built still takes effect.
     */
    public void setOnleftClickListen(OnMaterialDialogClickListener onleftClickListen) {
        this.leftClickListener = onleftClickListen;
    }

    public OnMaterialDialogClickListener getOnRightClickListen() {
        return rightClickListener;
    }

    public void setOnRightClickListen(OnMaterialDialogClickListener onRightClickListen) {
        this.rightClickListener = onRightClickListen;
    }

}
