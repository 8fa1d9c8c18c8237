/*
 * Reports an upload result: whether it succeeded, and the AlbumBean it concerned.
 */
package com.syvizo.album.eventbus.event;

import com.syvizo.album.db.entity.AlbumBean;

public class YoukuUploadEvent {
    public boolean isSuccess;

    public AlbumBean album;

    public YoukuUploadEvent (boolean success, AlbumBean album) {
        isSuccess = success;
        this.album = album;
    }
}
