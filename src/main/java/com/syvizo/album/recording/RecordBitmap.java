/*
 * Pairs a bitmap with a long timestamp. The constructor leaves the file path null until
 * setFilePath sets it, and the path is the only value that can change afterwards.
 */
package com.syvizo.album.recording;

import android.graphics.Bitmap;

public class RecordBitmap {
    private Bitmap bitmap;
    private long timestamp;
    private String filePath;

    public RecordBitmap(Bitmap bitmap, long timestamp){
        this.bitmap = bitmap;
        this.timestamp = timestamp;
    }

    public Bitmap getBitmap(){
        return bitmap;
    }

    public long getTimestamp(){
        return timestamp;
    }

    public String getFilePath(){
        return filePath;
    }

    public void setFilePath(String filePath){
        this.filePath = filePath;
    }
}
