package com.syvizo.album.activity;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.widget.dialog.NiftyDialogBuilder;

/**
 * Keyboard action key in the description field: hides the keyboard, closes the dialog and saves
 * the text.
 */
class AbsAlbumPlayActivity$6 implements TextView.OnEditorActionListener {
   final AbsAlbumPlayActivity owner;
   final EditText editText;
   final NiftyDialogBuilder dialogBuilder;

   AbsAlbumPlayActivity$6(AbsAlbumPlayActivity owner, EditText editText, NiftyDialogBuilder dialogBuilder) {
      this.owner = owner;
      this.editText = editText;
      this.dialogBuilder = dialogBuilder;
   }

   @Override
   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      AbsAlbumPlayActivity.callHideSoftInput(this.owner, this.editText);
      if(this.dialogBuilder != null) {
         this.dialogBuilder.dismiss();
      }

      ExtDataSupport.updatePhotoDescription(this.owner.photo, this.editText.getText().toString());
      this.owner.notifyDataSetchanged(false);
      // Returning false leaves the action to the default handling as well.
      return false;
   }
}
