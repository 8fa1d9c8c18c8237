/*
 * Builds share intents for the system chooser and keeps one social service instance, created when
 * the class loads. shareApp uses the app name as both subject and text, with the download link
 * appended. shareWebPage sends the title as subject and the text plus the url as plain text, in a
 * chooser titled with the title.
 */
package com.syvizo.album.common;

import android.app.Activity;
import android.content.Intent;

import com.syvizo.album.R;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享: opens the system share chooser (ACTION_SEND, plain text).
 */
public class UmengHelper {
	private static final UMSocialService socialService = new UMSocialService();

	public static UMSocialService getUMSocialService() {
		return socialService;
	}

	/** Shares the app's download link. */
	public static void shareApp(Activity activity) {
		String name = activity.getString(R.string.app_name);
		shareWebPage(activity, name, name, Constants.getShareAppUrl());
	}

	public static void shareWebPage(Activity activity, String title, String text, String url) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// Text and url are joined by one space, because the plain-text extra carries both.
		send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		activity.startActivity(Intent.createChooser(send, title));
	}
}
