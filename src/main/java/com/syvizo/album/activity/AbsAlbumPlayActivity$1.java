package com.syvizo.album.activity;

import android.view.View;

import com.syvizo.album.common.Umeng;

import java.util.HashMap;
import java.util.Map;

class AbsAlbumPlayActivity$1 implements View.OnClickListener {
   final AbsAlbumPlayActivity owner;

   AbsAlbumPlayActivity$1(AbsAlbumPlayActivity owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View v) {
      Map<String, String> params = new HashMap<String, String>();
      params.put("eventType", "编辑相片描述");
      // Logs an analytics event, then opens the description dialog for the current photo.
      Umeng.onActionEvent(this.owner.activity, "album_photos_manager", params);
      AbsAlbumPlayActivity.callShowEditDescDialog(this.owner);
   }
}
