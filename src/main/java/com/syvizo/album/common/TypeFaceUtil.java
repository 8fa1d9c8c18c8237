/*
 * Loads the "fz.ttf" font from assets once and applies it to TextViews. The Typeface is kept on a
 * lazily created singleton.
 */
package com.syvizo.album.common;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypeFaceUtil {
	private static TypeFaceUtil instance;
	private Typeface typeface;
	private static TypeFaceUtil getInstance(){
		if(null==instance){
			if(null==instance){
				instance = new TypeFaceUtil();
			}
		}
		return instance;
	}
	public static void applyTypeface(TextView textView, Context context){
			// The first call loads the font through its context's assets. Later calls reuse that
			// Typeface whatever context they pass.
			if(getInstance().typeface == null){
				getInstance().typeface = Typeface.createFromAsset(context.getAssets(), "fz.ttf");
			}
			textView.setTypeface(getInstance().typeface);
	   }
}
