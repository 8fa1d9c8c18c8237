/*
 * A dialog fragment with a title, a message and three text buttons: left, middle and right. It has
 * no factory, so the caller must supply arguments under the keys title, message, leftbtn, rightbtn
 * and cancelbtn before showing it, and set the listeners through the setters. Each button that has
 * text calls its listener straight away. The dialog only closes if a listener dismisses it or the
 * user touches outside.
 */
package com.syvizo.album.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvizo.album.R;

import org.apache.commons.lang.StringUtils;

public class MaterialDialogSS extends DialogFragment {

    OnMaterialDialogClickListener leftClickListener;
    /**
     * Called by the middle button, whose text comes from the cancelbtn argument.
     */
    OnMaterialDialogClickListener cancelClickListener;
    OnMaterialDialogClickListener rightClickListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE,android.R.style.Theme_Holo_Light_Dialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,    Bundle savedInstanceState) {
        // getArguments must not be null here; a key that is missing simply reads as null.
        String title= (String) getArguments().getSerializable("title");
        String message= (String) getArguments().getSerializable("message");
        String left= (String) getArguments().getSerializable("leftbtn");
        String right= (String) getArguments().getSerializable("rightbtn");
        String cancel=(String)getArguments().getSerializable("cancelbtn");
        // Uses the dialog layout, whose buttons are looked up as TextViews rather than Buttons.
        View view = inflater.inflate(R.layout.dialog, null, false);

        TextView mtitle = (TextView) view.findViewById(R.id.title);
        TextView mMessage = (TextView) view.findViewById(R.id.message);
        TextView mleft = (TextView) view.findViewById(R.id.left_button);
        TextView mmid = (TextView) view.findViewById(R.id.mid_button);
        TextView mright = (TextView) view.findViewById(R.id.right_button);
        // An empty or null text leaves the layout's own text in place.
        if(!StringUtils.isEmpty(title))
            mtitle.setText(title);
        if(!StringUtils.isEmpty(message))
            mMessage.setText(message);

        // A button given text needs its listener set before it is clicked, since the handler calls
        // the listener directly; a button with no text gets no handler at all.
        if(!StringUtils.isEmpty(left)) {
            mleft.setText(left);
            mleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftClickListener.onClick(MaterialDialogSS.this);
                }
            });
        }
        if(!StringUtils.isEmpty(right)) {
            mright.setText(right);
            mright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClickListener.onClick(MaterialDialogSS.this);
                }
            });
        }
        if(!StringUtils.isEmpty(cancel)) {
            mmid.setText(cancel);
            mmid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelClickListener.onClick(MaterialDialogSS.this);
                }
            });
        }



        // The window background is fully transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside the window cancels the dialog.
        getDialog().setCanceledOnTouchOutside(true);
        return view;
    }

    public interface OnMaterialDialogClickListener{

        public void onClick(MaterialDialogSS md);

    }

    public OnMaterialDialogClickListener getOnleftClickListen(){
        return leftClickListener;
    }
    public void setOnleftClickListen(OnMaterialDialogClickListener onleftClickListen ){
        this.leftClickListener = onleftClickListen;
    }

    public OnMaterialDialogClickListener getOnCancelClickListen(){
        return cancelClickListener;
    }
    public void setOnCancelClickListen(OnMaterialDialogClickListener onCanClickListen ){
        this.cancelClickListener = onCanClickListen;
    }

    public OnMaterialDialogClickListener getOnRightClickListen(){
        return rightClickListener;
    }
    public void setOnRightClickListen(OnMaterialDialogClickListener onRightClickListen ){
        this.rightClickListener = onRightClickListen;
    }
}
