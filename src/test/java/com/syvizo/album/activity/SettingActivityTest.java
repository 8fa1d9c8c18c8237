/*
 * Robolectric tests for the settings screen and the screens it opens: the version text, the about
 * and feedback entries, the share chooser and the update check's toast. They also cover the about
 * page's year and licence link, and feedback that is sent or, when blank, ignored. Screens are
 * built directly and their started intents are read from the shadow activity.
 */
package com.syvizo.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syvizo.album.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the view and names what it started: the target class, or the action when the intent
	 * has no component, as with a chooser.
	 */
	static String started(SettingActivity activity, int id) {
		activity.findViewById(id).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
	}

	@Test
	public void settingsShowsTheManifestVersionAndOpensItsEntries() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// "1.0" is the expected version text.
		assertEquals("当前版本：1.0", text(activity, R.id.current_version));
		assertEquals(AboutActivity.class.getName(), started(activity, R.id.aboutBtn));
		assertEquals(FeedBackActivity.class.getName(), started(activity, R.id.feedbackBtn));
		// Share opens a chooser, so the helper returns its action.
		assertEquals(Intent.ACTION_CHOOSER, started(activity, R.id.shareTo));
		activity.findViewById(R.id.checkUpdateBtn).performClick();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast()); // the update check's answer
	}

	@Test
	public void aboutShowsThisYearAndItsLicenceLinkOpensTheLicenceText() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The year comes from the clock when the test runs, so the assertion holds in any year.
		assertTrue(text(about, R.id.copyright).contains("" + Calendar.getInstance().get(Calendar.YEAR)));
		about.findViewById(R.id.lincence).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(LicenceActivity.class.getName(), intent.getComponent().getClassName());
		LicenceActivity licence = Robolectric.buildActivity(LicenceActivity.class, intent).setup().get();
		assertTrue(text(licence, R.id.tv_protocol_content).contains("Apache License 2.0"));
	}

	@Test
	public void feedbackIsReportedAndClosesWhileBlankFeedbackDoesNothing() {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText input = (EditText) activity.findViewById(R.id.et_feedback);
		// Whitespace-only input counts as blank: no toast and the screen stays open.
		input.setText("  ");
		activity.findViewById(R.id.btn_submit).performClick();
		assertFalse(activity.isFinishing());
		// Null because no toast has been shown yet in this test.
		assertNull(ShadowToast.getTextOfLatestToast());

		input.setText("more music");
		activity.findViewById(R.id.btn_submit).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.success_feedback), ShadowToast.getTextOfLatestToast());
		boolean reported = false;
		// The report shows up as a log entry under this tag; any one matching entry is enough.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			reported |= item.msg.equals("reportError (用户反馈)more music");
		}
		assertTrue(reported);
	}
}
