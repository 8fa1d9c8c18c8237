package com.syvizo.album.activity;

import android.view.View;

import com.syvizo.album.R;
import com.syvizo.album.widget.MaterialDialogBuild;

/**
 * Delete-photo button. It asks for confirmation; confirm runs $3$2 and cancel runs $3$1.
 */
class AbsAlbumPlayActivity$3 implements View.OnClickListener {
   final AbsAlbumPlayActivity owner;

   AbsAlbumPlayActivity$3(AbsAlbumPlayActivity owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View v) {
      (new MaterialDialogBuild()).setTitle(this.owner.getString(R.string.tip)).setMessage(this.owner.getString(R.string.msg_delete_this_photo)).setRightButton(this.owner.getString(R.string.msg_confirm), new AbsAlbumPlayActivity$3$2(this)).setAltButton(this.owner.getString(R.string.msg_cancel), new AbsAlbumPlayActivity$3$1(this)).build().show(this.owner.getSupportFragmentManager(), (String)null);
   }

}
