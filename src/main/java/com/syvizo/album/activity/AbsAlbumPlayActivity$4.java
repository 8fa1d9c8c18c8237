package com.syvizo.album.activity;

import android.content.Intent;

import com.syvizo.album.common.Umeng;
import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.widget.MaterialDialog;

import java.util.HashMap;

/**
 * Confirm for deleting the whole album: removes it from storage, closes the player and opens the
 * album list.
 */
class AbsAlbumPlayActivity$4 implements MaterialDialog.OnMaterialDialogClickListener {
   final AbsAlbumPlayActivity owner;

   AbsAlbumPlayActivity$4(AbsAlbumPlayActivity owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(MaterialDialog dialog) {
      HashMap params = new HashMap();
      params.put("msg", "删除我的相册-清空照片");
      Umeng.onActionEvent(this.owner.activity, "album_delete", params);
      ExtDataSupport.deleteAlbumById(this.owner.album.getId());
      this.owner.finish();
      ExtDataSupport.deleteAlbumById(this.owner.album.getId());
      Intent intent = new Intent(this.owner.activity, MyAlbumsActivity.class);
      this.owner.activity.startActivity(intent);
      this.owner.activity.finish();
   }
}
