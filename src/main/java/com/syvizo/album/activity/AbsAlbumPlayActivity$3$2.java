package com.syvizo.album.activity;

import com.syvizo.album.common.Umeng;
import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.widget.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

class AbsAlbumPlayActivity$3$2 implements MaterialDialog.OnMaterialDialogClickListener {
   final AbsAlbumPlayActivity$3 parent;

   AbsAlbumPlayActivity$3$2(AbsAlbumPlayActivity$3 parent) {
      this.parent = parent;
   }

   @Override
   public void onClick(MaterialDialog dialog) {
      // A lone photo is never removed by itself. With one photo left, the whole-album delete
      // dialog is offered instead.
      if(this.parent.owner.album.getPhotoList().size() > 1) {
         Map<String, String> params = new HashMap<String, String>();
         params.put("eventType", "删除相片");
         Umeng.onActionEvent(this.parent.owner.activity, "album_photos_manager", params);
         this.parent.owner.logger.info("delete p:" + this.parent.owner.photoIndex);
         this.parent.owner.logger.info("before delete PhotoList():" + this.parent.owner.album.getPhotoList().size());
         // Removes the photo from the in-memory list before the stored record. photoIndex must be
         // a valid position in the list.
         PhotoBean deletingPhotoBean = (PhotoBean)this.parent.owner.album.getPhotoList().remove(this.parent.owner.photoIndex);
         this.parent.owner.logger.info("delete album:" + deletingPhotoBean.toString());
         this.parent.owner.logger.info("after delete PhotoList():" + this.parent.owner.album.getPhotoList().size());
         ExtDataSupport.deletePhotoBean(deletingPhotoBean);
         // The photo count changed, so the animation queue is rebuilt.
         this.parent.owner.notifyDataSetchanged(true);
      } else {
         AbsAlbumPlayActivity.callShowDeleteAlbumDialog(this.parent.owner);
      }

      // Dismissed in both branches.
      dialog.dismiss();
   }
}
