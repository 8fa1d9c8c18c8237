package com.syvizo.album.activity;

import android.content.Intent;
import android.view.View;

import com.syvizo.album.common.Umeng;

import java.util.HashMap;
import java.util.Map;

class AbsAlbumPlayActivity$2 implements View.OnClickListener {
   final AbsAlbumPlayActivity owner;

   AbsAlbumPlayActivity$2(AbsAlbumPlayActivity owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View v) {
      Map<String, String> params = new HashMap<String, String>();
      params.put("entryType", "相册播放");
      Umeng.onActionEvent(this.owner.context, "album_photos_manager_entry", params);
      // Opens photo management for this album under the same "id" extra that onCreate reads, then
      // hides the menu.
      Intent intent = new Intent(this.owner.context, PhotoManagerActivity.class);
      intent.putExtra("id", this.owner.albumId);
      this.owner.startActivity(intent);
      this.owner.hidePanels();
   }
}
