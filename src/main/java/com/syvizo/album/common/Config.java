/*
 * Reads the current orientation and the screen size in pixels from the resources of the context
 * that AlbumInfo supplies. Each call queries again, so results follow rotation. isPortal and
 * isLandscape are both false for any other orientation value.
 */
package com.syvizo.album.common;

import android.content.res.Configuration;

import com.syvizo.album.AlbumInfo;

public final class Config {

	private Config() {
	}

	public static int getOrientation() {
		return AlbumInfo.getContext().getResources().getConfiguration().orientation;
	}

	public static boolean isPortal() {
		return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean isLandscape() {
		return getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int getHeight(){
		return AlbumInfo.getContext().getResources().getDisplayMetrics().heightPixels;
	}
	
	public static int getWidth(){
		return AlbumInfo.getContext().getResources().getDisplayMetrics().widthPixels;
	}
	
}
