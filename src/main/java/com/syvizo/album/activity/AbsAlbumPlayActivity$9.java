package com.syvizo.album.activity;

import android.view.View;
import android.widget.EditText;

import com.syvizo.album.common.Umeng;
import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.widget.dialog.NiftyDialogBuilder;

import java.util.HashMap;

class AbsAlbumPlayActivity$9 implements View.OnClickListener {
   final AbsAlbumPlayActivity owner;
   final HashMap dialogParams;
   final EditText editText;
   final NiftyDialogBuilder dialogBuilder;

   AbsAlbumPlayActivity$9(AbsAlbumPlayActivity owner, HashMap dialogParams, EditText editText, NiftyDialogBuilder dialogBuilder) {
      this.owner = owner;
      this.dialogParams = dialogParams;
      this.editText = editText;
      this.dialogBuilder = dialogBuilder;
   }

   @Override
   public void onClick(View v) {
      this.dialogParams.put("操作", "确定");
      Umeng.onActionEvent(this.owner.context, "photo_dialog", this.dialogParams);
      // The keyboard is hidden before dismissal, while the field still has a window token.
      AbsAlbumPlayActivity.callHideSoftInput(this.owner, this.editText);
      if(this.dialogBuilder != null) {
         this.dialogBuilder.dismiss();
      }

      // Saves the text even when it is empty or unchanged, then refreshes without rebuilding
      // animations because the photo count is the same.
      ExtDataSupport.updatePhotoDescription(this.owner.photo, this.editText.getText().toString());
      this.owner.notifyDataSetchanged(false);
   }
}
