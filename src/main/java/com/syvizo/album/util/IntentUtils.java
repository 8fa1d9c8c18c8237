/*
 * Builds launch intents for the album animation screens. createActivityIntent picks the activity
 * class from a template id. Both public builders add "template" (the template id) and "id" (an
 * AlbumBean id). createTemplateIntent first looks up the template's example album in the LitePal
 * database to get that id.
 */
package com.syvizo.album.util;

import android.content.Context;
import android.content.Intent;

import com.syvizo.album.activity.AnimationBroomActivity;
import com.syvizo.album.activity.AnimationDiaryActivity;
import com.syvizo.album.activity.AnimationFilmActivity;
import com.syvizo.album.activity.AnimationTimeLineActivity;
import com.syvizo.album.activity.AnimationTrainActivity;
import com.syvizo.album.activity.AnimationWallActivity;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.TemplateBean;

import java.util.List;

import org.litepal.crud.DataSupport;

public final class IntentUtils {

    private IntentUtils(){ }

    /**
     * Maps the ids "001" to "006" to their activities and returns null for any other id, null
     * included. Both callers call putExtra on the result right away, so they need one of these six
     * ids.
     */
    private static Intent createActivityIntent(Context context,String templateId){
        Intent intent = null;
        if("001".equals(templateId)){
            intent = new Intent(context, AnimationWallActivity.class);
        } else if("002".equals(templateId)){
            intent = new Intent(context, AnimationTimeLineActivity.class);
        } else if("003".equals(templateId)){
            intent = new Intent(context, AnimationFilmActivity.class);
        } else if("004".equals(templateId)){
            intent = new Intent(context, AnimationTrainActivity.class);
        } else if("005".equals(templateId)){
            intent = new Intent(context, AnimationBroomActivity.class);
        } else if("006".equals(templateId)){
            intent = new Intent(context, AnimationDiaryActivity.class);
        }
        return intent;
    }

    /**
     * Template 点击后创建的Intent
     * @param context .
     * @param bean .
     * @return .
     */
    public static Intent createTemplateIntent(Context context,TemplateBean bean){
        Intent intent = createActivityIntent(context,bean.getTemplateId());
        intent.putExtra("template",bean.getTemplateId());
        // Finds stored albums whose albumId column equals the template's example album id. Only
        // the first match's getId value is passed on, and with no match the intent carries no "id"
        // extra.
        List<AlbumBean> lst = DataSupport.where("albumId=?",bean.getExampleAlbumId()).find(AlbumBean.class);
        if(lst.size()>0){
            intent.putExtra("id",lst.get(0).getId());
        }
        return intent;
    }

    /**
     * ALBUM 点击后创建的Intent
     * @param context .
     * @param bean  点击的ALBUM
     * @return .
     */
    public static Intent createAlbumIntent(Context context,AlbumBean bean){
        // Unlike createTemplateIntent, the bean's own id is used directly, with no database
        // lookup.
        Intent intent = createActivityIntent(context,bean.getTemplateId());
        intent.putExtra("template",bean.getTemplateId());
        intent.putExtra("id",bean.getId());
        return intent;
    }
}
