package com.syvizo.album.activity;

import com.syvizo.album.widget.MaterialDialog;

class AbsAlbumPlayActivity$5 implements MaterialDialog.OnMaterialDialogClickListener {
   final AbsAlbumPlayActivity owner;

   AbsAlbumPlayActivity$5(AbsAlbumPlayActivity owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(MaterialDialog dialog) {
      // Cancel for the album delete dialog; the album is kept.
      dialog.dismiss();
   }
}
