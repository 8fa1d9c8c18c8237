package com.syvizo.album.activity;

import com.syvizo.album.widget.MaterialDialog;

class AbsAlbumPlayActivity$3$1 implements MaterialDialog.OnMaterialDialogClickListener {
   final AbsAlbumPlayActivity$3 parent;

   AbsAlbumPlayActivity$3$1(AbsAlbumPlayActivity$3 parent) {
      this.parent = parent;
   }

   @Override
   public void onClick(MaterialDialog dialog) {
      // Cancel only closes the dialog; nothing is deleted.
      dialog.dismiss();
   }
}
