package com.syvizo.album.activity;

import android.view.View;
import android.widget.EditText;

import com.syvizo.album.common.Umeng;
import com.syvizo.album.widget.dialog.NiftyDialogBuilder;

import java.util.HashMap;

/**
 * Cancel button of the description dialog: hides the keyboard and closes the dialog without
 * saving.
 */
class AbsAlbumPlayActivity$8 implements View.OnClickListener {
   final AbsAlbumPlayActivity owner;
   final HashMap dialogParams;
   final EditText editText;
   final NiftyDialogBuilder dialogBuilder;

   AbsAlbumPlayActivity$8(AbsAlbumPlayActivity owner, HashMap dialogParams, EditText editText, NiftyDialogBuilder dialogBuilder) {
      this.owner = owner;
      this.dialogParams = dialogParams;
      this.editText = editText;
      this.dialogBuilder = dialogBuilder;
   }

   @Override
   public void onClick(View v) {
      this.dialogParams.put("操作", "取消");
      Umeng.onActionEvent(this.owner.context, "photo_dialog", this.dialogParams);
      // The keyboard is hidden before dismissal, while the field still has a window token.
      AbsAlbumPlayActivity.callHideSoftInput(this.owner, this.editText);
      if(this.dialogBuilder != null) {
         this.dialogBuilder.dismiss();
      }

   }
}
