package com.syvizo.album.activity;

import android.view.View;
import android.widget.EditText;

class AbsAlbumPlayActivity$7 implements View.OnClickListener {
   final AbsAlbumPlayActivity owner;
   final EditText editText;

   AbsAlbumPlayActivity$7(AbsAlbumPlayActivity owner, EditText editText) {
      this.owner = owner;
      this.editText = editText;
   }

   @Override
   public void onClick(View v) {
      // Only clears the field; nothing is saved until OK or the action key.
      this.editText.setText("");
   }
}
