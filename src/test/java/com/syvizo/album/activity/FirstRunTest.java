/*
 * Runs the app's first start against a local template backend started once for the class. Before
 * each test, storage is set as mounted, the app is pointed at the server and the start-up flags
 * are reset, so the splash seeds the database again. runLogo steps the splash until it starts a
 * screen, and firstStart adds the guide. home opens the template screen, and leaveHome destroys it
 * after the test. Tests then check the seeded templates and albums, taps and sharing. One test
 * checks an update that a newer catalogue offers, and another checks a start without storage.
 */
package com.syvizo.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;
import com.syvizo.album.R;
import com.syvizo.album.common.Constants;
import com.syvizo.album.common.Sharedp;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.db.entity.TemplateDownload;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.NetStateEvent;
import com.syvizo.album.template.download.DownloadService;
import com.syvizo.album.widget.ItemTemplateView;
import com.syvizo.album.widget.StateButton;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.TemplateServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	/**
	 * One backend shared by every test in the class, started before the first and stopped after
	 * the last.
	 */
	static HttpServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		// Port 0 lets the server pick a free port; it serves the stub templates folder.
		server = TemplateServer.start(0, new File("stubs/backend/templates"));
	}

	@AfterClass
	public static void stopBackend() {
		server.stop(0);
	}

	@Before
	public void newProcess() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Writes where the app should reach the server into external storage, which is why the
		// mounted state is set first.
		TemplateServer.pointApp(Environment.getExternalStorageDirectory(), server);
		Constants.resetParam();
		// Clearing initDone and the cached parameters makes LogoActivity run its seeding as on a
		// new install.
		LogoActivity.initDone = false;
	}

	/** Runs the splash, with its seeding thread, until it opens the next screen. */
	static Intent runLogo() throws InterruptedException {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// Up to 300 rounds: the 20 ms sleep gives the seeding thread real time, and the 100 ms
		// idle runs what it posts to the main looper.
		for (int i = 0; i < 300 && shadowOf(logo).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(logo.isFinishing());
		return shadowOf(logo).getNextStartedActivity();
	}

	/** A new user's first start: splash, then the guide's start button. Returns the home intent. */
	static Intent firstStart() throws InterruptedException {
		Intent next = runLogo();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		// The guide is built from the splash's intent, and its start button opens home.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		guide.findViewById(R.id.btn_guide_start).performClick();
		assertTrue(guide.isFinishing());
		return shadowOf(guide).getNextStartedActivity();
	}

	ActivityController<TemplateActivity> homeScreen;

	@After
	public void leaveHome() {
		if (homeScreen != null) {
			// no button animation may be left running into the next test
			homeScreen.destroy();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
	}

	TemplateActivity home(Intent intent) {
		// The controller is kept so that leaveHome can destroy the screen.
		homeScreen = Robolectric.buildActivity(TemplateActivity.class, intent).setup();
		TemplateActivity home = homeScreen.get();
		// the intro scrolls to page 4 and back to page 0; each frame's draw moves the scroll on
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			home.viewPager.computeScroll();
		}
		return home;
	}

	@Test
	public void newUserGoesFromSplashThroughGuideToHome() throws Exception {
		Intent intent = firstStart();
		assertEquals(TemplateActivity.class.getName(), intent.getComponent().getClassName());
		TemplateActivity home = home(intent);
		List<String> ids = new ArrayList<String>();
		for (TemplateBean t : home.templates) {
			ids.add(t.getTemplateId());
		}
		// Six seeded templates and a final more entry; the pager shows all seven, starting at the
		// first.
		assertEquals(Arrays.asList("001", "002", "003", "004", "005", "006", "more"), ids);
		assertEquals(7, home.viewPager.getAdapter().getCount());
		assertEquals(0, home.viewPager.getCurrentItem());
	}

	@Test
	public void tapOnLocalTemplateOpensItsPlayerWithTheSampleAlbum() throws Exception {
		TemplateActivity home = home(firstStart());
		long t = SystemClock.uptimeMillis();
		// A press and release 50 ms apart at the pager's centre, a quarter of the way down, lands
		// on the current page.
		float x = home.viewPager.getWidth() / 2f, y = home.viewPager.getHeight() / 4f;
		home.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		home.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(AnimationWallActivity.class.getName(), play.getComponent().getClassName());
		// The sample album's albumId equals the template id, so the tap on 001 opens it by its row
		// id.
		AlbumBean sample = DataSupport.where("albumId=?", "001").find(AlbumBean.class).get(0);
		assertEquals(sample.getId(), play.getIntExtra("id", -1));
	}

	@Test
	public void shareOpensTheChooserAndSetsAppShared() throws Exception {
		TemplateActivity home = home(firstStart());
		home.findViewById(R.id.btn_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
		assertTrue(Sharedp.getDefault(home).getBoolean("app_shared", false));
	}

	@Test
	public void laterStartKeepsAlbumsAndGoesStraightHome() throws Exception {
		firstStart();
		AlbumBean mine = new AlbumBean();
		mine.setType(1);
		mine.setTemplateId("001");
		mine.save();
		int sampleId = DataSupport.where("albumId=?", "001").find(AlbumBean.class).get(0).getId();

		// A second start: with the flag cleared, only what is already saved tells the splash that
		// this is not a first run.
		LogoActivity.initDone = false;
		Intent next = runLogo();
		assertEquals(TemplateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, DataSupport.where("type=1").find(AlbumBean.class).size());
		assertEquals(sampleId, DataSupport.where("albumId=?", "001").find(AlbumBean.class).get(0).getId());
		assertEquals(6, DataSupport.where("id > -1").find(TemplateBean.class).size());
		// Nothing is seeded twice: one user album, the same sample row, six templates and four
		// download records.
		assertEquals(4, DataSupport.where("id > -1").find(TemplateDownload.class).size());
	}

	@Test
	public void tapOnATemplateTheCatalogueMovedToANewerVersionInstallsThatVersion() throws Exception {
		// a backend offering 003 at version 2, where first run seeds version 1
		File folder = Files.createTempDirectory("templates").toFile(), mine = new File("stubs/backend/templates/003_My style");
		// Links the stub 003 folder into a temporary folder whose catalogue lists 003 at version
		// 2.
		Files.createSymbolicLink(new File(folder, mine.getName()).toPath(), mine.getAbsoluteFile().toPath());
		Files.write(new File(folder, "catalogue.txt").toPath(), "003 2 30 1 10 0".getBytes());
		HttpServer newer = TemplateServer.start(0, folder);
		try {
			TemplateServer.pointApp(Environment.getExternalStorageDirectory(), newer);
			Constants.resetParam();
			TemplateActivity home = home(firstStart());
			// Waits until the app has recorded that version 2 of 003 can be downloaded.
			for (int i = 0; i < 300 && TemplateDownload.getAppDownload("003", 2) == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			NetStateEvent wifi = new NetStateEvent();
			wifi.isEnabled = wifi.isWifi = true;
			// A sticky Wi-Fi event, so the download is allowed when the button is clicked.
			BusProvider.get().postSticky(wifi);
			for (int i = 0; i < home.viewPager.getChildCount(); i++) {
				StateButton button = ((ItemTemplateView) home.viewPager.getChildAt(i)).getStateButton();
				if ("003".equals(button.getTemplateId())) {
					button.performClick();
				}
			}
			Intent download;
			while (!"download".equals((download = shadowOf(home).getNextStartedService()).getStringExtra("info:action")));
			Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
			// The version 2 record disappears once the install has finished.
			for (int i = 0; i < 500 && TemplateDownload.getAppDownload("003", 2) != null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			TemplateBean installed = DataSupport.where("templateId=?", "003").find(TemplateBean.class).get(0);
			assertEquals(2, installed.getVersion());
			// After the install, the template keeps version 2, an empty URL, and a single sample
			// album.
			assertEquals("", installed.getTemplateUrl());
			assertEquals(1, DataSupport.where("albumId=?", "003").find(AlbumBean.class).size());
		} finally {
			newer.stop(0);
		}
	}

	@Test
	public void failingSpaceCheckShowsToastAndFinishes() throws Exception {
		// Removed storage makes the space check fail as soon as the splash opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(logo.getString(R.string.no_enough_sd_memory), ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 200 && !logo.isFinishing(); i++)
			Thread.sleep(50); // its 3 s Timer finishes it
		assertTrue(logo.isFinishing());
		assertNull(shadowOf(logo).getNextStartedActivity());
	}
}
