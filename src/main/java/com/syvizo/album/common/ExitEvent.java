/*
 * Constructing an ExitEvent runs shutdown cleanup at once. It clears the share list, finishes all
 * tracked activities, stops SingleExecutor and empties the byte and bitmap caches.
 */
package com.syvizo.album.common;

import com.syvizo.album.AlbumApplication;
import com.syvizo.album.util.AppUtil;

public class ExitEvent {

    public ExitEvent() {
        Constants.shareList.clear();
        ActivityStack.finishAll();
        AppUtil.currentActivity = null;
        AppUtil.mainActivity = null;
        SingleExecutor.shutdownExecutor();
        AlbumApplication.getInstance().getByteCache().clearCache();
        AlbumApplication.getInstance().getLruBitmapCache().clear();
    }
}
