/*
 * Drives a whole launch inside Robolectric against a local HTTP template server. Each loop round
 * prints the current screen, taps the guide button if it is shown, waits for the screen to start
 * another activity, and launches that one. It stops once TemplateActivity is reached. Printing
 * walks the visible view tree and prints text, and for images the resource entry name or content
 * description.
 */
package com.syvizo.album;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syvizo.album.activity.GuideActivity;
import com.syvizo.album.activity.TemplateActivity;
import com.syvizo.album.common.Constants;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import backend.TemplateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The README's start command, {@code mvn -q test -Dtest=StartApp}: launches the app the way its
 * host does (the manifest's launcher activity, in AlbumApplication), follows it to the home
 * screen, tapping the guide's start button on a first run, and prints each screen and what it
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// the device's card is mounted (Robolectric's default is "removed")
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the backend stand-in first; the app finds it through the develop: line of its
		// environment file, which it reads again in resetParam
		HttpServer server = TemplateServer.start(0, new File("stubs/backend/templates"));
		TemplateServer.pointApp(Environment.getExternalStorageDirectory(), server);
		Constants.resetParam();
		System.out.println("backend stand-in at " + Constants.getHttpUrl());
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = launch(intent);
		// Only TemplateActivity ends the loop, so each other screen must start a next activity.
		while (!(screen instanceof TemplateActivity)) {
			show(screen);
			if (screen instanceof GuideActivity) {
				TextView start = (TextView) screen.findViewById(R.id.btn_guide_start);
				System.out.println("   (tap: " + start.getText() + ")");
				start.performClick();
			}
			// Up to 300 rounds, each sleeping 20 ms of real time for background work such as HTTP
			// calls and moving the looper on by 100 ms: about 6 s of real time and 30 s of
			// simulated time at most.
			for (int i = 0; i < 300 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			// If nothing started, the intent is null and launch throws, which ends the run.
			screen = launch(shadowOf(screen).getNextStartedActivity());
		}
		// Gives the home screen 5 s of simulated time to load before it is printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		show(screen);
		// A delay of 0 closes the server without waiting for open exchanges.
		server.stop(0);
	}

	@SuppressWarnings("unchecked")
	static Activity launch(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component name, so any explicitly targeted activity
		// can be launched.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, to a visible state.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	static void print(View v) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String what = null;
		if (v instanceof TextView) {
			what = ((TextView) v).getText().toString();
		} else if (v instanceof ImageView) {
			// Falls back to the background when no drawable is set.
			Drawable d = ((ImageView) v).getDrawable() != null ? ((ImageView) v).getDrawable() : v.getBackground();
			// 0 when there is no drawable or it was not loaded from a resource; the content
			// description is printed then.
			int id = d == null ? 0 : shadowOf(d).getCreatedFromResId();
			what = "[" + (id > 0 ? v.getResources().getResourceEntryName(id) : v.getContentDescription()) + "]";
		}
		if (what != null && what.length() > 0) {
			System.out.println("   " + what);
		}
		if (v instanceof ViewGroup) {
			List<View> children = new ArrayList<View>();
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				children.add(((ViewGroup) v).getChildAt(i));
			}
			// A pager's child order is not its page order, so the children are sorted by left edge
			// to print pages left to right.
			if (v instanceof ViewPager) {
				ViewPager pager = (ViewPager) v;
				// The item is 0-based, so the first page prints as "page 1 of N".
				System.out.println("   pager, page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount() + ":");
				Collections.sort(children, new Comparator<View>() {
					@Override
					public int compare(View a, View b) {
						return a.getLeft() - b.getLeft();
					}
				});
			}
			for (View child : children) {
				print(child);
			}
		}
	}
}
