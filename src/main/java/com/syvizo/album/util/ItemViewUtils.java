/*
 * Colors item-label TextViews from the app's color resources. A null array and null entries are
 * skipped, and getColor resolves each color through the context held by AlbumInfo.
 */
package com.syvizo.album.util;

import android.widget.TextView;

import com.syvizo.album.AlbumInfo;
import com.syvizo.album.R;

public final class ItemViewUtils {
    public static int getColor(int resId){
        return AlbumInfo.getContext().getResources().getColor(resId);
    }

    public static void setNameTextViewStyle(TextView... views){
        if(views!=null){
            for(int i=0;i<views.length;i++){
                if(views[i]!=null){
                    views[i].setTextColor(getColor(R.color.text_color));
                }
            }
        }
    }

    public static void setSizeTextViewStyle(TextView... views){
        if(views!=null && views.length!=0){
            for(TextView view:views){
                if(view!=null){
                    view.setTextColor(getColor(R.color.size_color));
                }
            }
        }
    }

}
