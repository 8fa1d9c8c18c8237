/*
 * Mutable holder for one captured frame: the bitmap, an optional file path, an int timestamp, a
 * type and a fade state. ScreenShotService fills it with the frame time in milliseconds since the
 * first frame and puts the capture mode in the fade state.
 */
package com.syvizo.album.recording;

import android.graphics.Bitmap;

public class MyBitmap {
	private Bitmap bitmap;
	private String filePathString;
	private int timestamp;
	private int fadeState;
	private int type;
	/**
	 * The argument order differs from the field order: type comes first and fadeState last.
	 */
	public MyBitmap(int type,Bitmap bitmap ,String filePathString,int timestamp,int fadeState) {
		this.type = type;
		this.bitmap = bitmap;
		this.filePathString = filePathString;
		this.timestamp = timestamp;
		this.fadeState = fadeState;
		
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public int getFadeState() {
		return fadeState;
	}
	public String getFilePathString() {
		return filePathString;
	}
	public int getTimestamp() {
		return timestamp;
	}
	public int getType() {
		return type;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public void setFadeState(int fadeState) {
		this.fadeState = fadeState;
	}
	public void setFilePathString(String filePathString) {
		this.filePathString = filePathString;
	}
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	public void setType(int type) {
		this.type = type;
	}
}
