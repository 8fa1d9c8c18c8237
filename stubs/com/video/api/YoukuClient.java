// Stand-in for the Youku video service's client (the service can't be reached from here): an
// upload copies the video into a folder of the app under a new id, and video info is answered from
// what that folder holds. Sign-in issues a token pair kept in TokenStore. Callbacks run on the main
// thread.
package com.video.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class YoukuClient {

	private static YoukuClient instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context context;

	private YoukuClient() {
	}

	public static synchronized YoukuClient getInstance() {
		if (instance == null) {
			instance = new YoukuClient();
		}
		return instance;
	}

	/** Signs in for this app: a new token pair goes to TokenStore. */
	public synchronized void login(Context context) {
		this.context = context.getApplicationContext();
		TokenStore.save(this.context, "access_token", UUID.randomUUID().toString());
		TokenStore.save(this.context, "refresh_token", UUID.randomUUID().toString());
	}

	private synchronized File videoFile(String videoId) throws IOException {
		if (context == null) {
			throw new IOException("not signed in");
		}
		return new File(new File(context.getFilesDir(), "youku"), videoId + ".mp4");
	}

	/** Uploads the video on the caller's thread and returns its new video id. */
	public String upload(File video) throws IOException {
		String videoId = UUID.randomUUID().toString().replace("-", "");
		FileUtils.copyFile(video, videoFile(videoId));
		return videoId;
	}

	/**
	 * Gets a video's info: its id, state ("normal" once stored) and link, with the current tokens;
	 * an unknown id is a failure. params are extra request parameters, which this stand-in needs
	 * none of.
	 */
	public void getVideoInfo(final String videoId, Map<String, String> params,
			final JsonHttpResponseHandler handler) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					File video = videoFile(videoId);
					if (!video.isFile()) {
						throw new FileNotFoundException("no video " + videoId);
					}
					JSONObject info = new JSONObject();
					info.put("id", videoId);
					info.put("state", "normal");
					info.put("link", Uri.fromFile(video).toString());
					info.put("access_token", TokenStore.get(context, "access_token"));
					info.put("refresh_token", TokenStore.get(context, "refresh_token"));
					handler.onSuccess(200, info);
				} catch (IOException e) {
					handler.onFailure(e, e.getMessage());
				} catch (JSONException e) {
					handler.onFailure(e, e.getMessage());
				}
			}
		});
	}
}
