/*
 * Robolectric tests of AlbumApplication. Robolectric builds the manifest's application and runs
 * its onCreate before each test, so the first test checks startup results already present. These
 * are the init flag, the bitmap cache, the crash handler, a sticky network event and two started
 * services. It then sends system broadcasts and checks which become bus events. The second test
 * builds a second instance whose process cannot be found by pid and checks that it skips setup.
 */
package com.syvizo.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.HomeKeyPressedEvent;
import com.syvizo.album.eventbus.event.NetStateEvent;
import com.syvizo.album.eventbus.event.SDCardEvent;
import com.syvizo.album.eventbus.event.ScreenStateEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlbumApplicationTest {

    /**
     * Bus subscriber with one onEvent per event type; it records events in the order they arrive.
     */
    public static class Events {
        public final List<Object> got = new ArrayList<Object>();
        public void onEvent(ScreenStateEvent e) { got.add(e); }
        public void onEvent(SDCardEvent e) { got.add(e); }
        public void onEvent(HomeKeyPressedEvent e) { got.add(e); }
    }

    private void send(AlbumApplication app, Intent intent) {
        app.sendBroadcast(intent);
        // Drains the main looper so the receivers have run, and posted to the bus, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsTheUiProcessAndTurnsSystemBroadcastsIntoEvents() {
        AlbumApplication app = (AlbumApplication) RuntimeEnvironment.getApplication();
        assertTrue(AlbumApplication.isInited());
        assertEquals("com.syvizo.album", AlbumInfo.ALBUM.packageName);
        assertNotNull(app.getLruBitmapCache());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // Sticky, so the startup network state is still available to read now.
        NetStateEvent net = BusProvider.get().getStickyEvent(NetStateEvent.class);
        assertTrue(net.isEnabled);
        assertFalse(net.isWifi);
        assertEquals(1, AlbumInfo.PHONE.netType);
        // getNextStartedService takes intents in start order: the sign-in intent first, then
        // RecordService.
        Intent youku = shadowOf(app).getNextStartedService();
        assertEquals(YoukuUploadService.class.getName(), youku.getComponent().getClassName());
        assertEquals("login_youku", youku.getAction());
        assertEquals(RecordService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Events events = new Events();
        BusProvider.get().register(events);
        // Five broadcasts are expected to give three events: the recentapps reason and the time
        // change post nothing to the bus.
        send(app, new Intent(Intent.ACTION_SCREEN_OFF));
        send(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        send(app, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        send(app, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        send(app, new Intent(Intent.ACTION_TIME_CHANGED));
        BusProvider.get().unregister(events);
        assertEquals(3, events.got.size());
        assertEquals(ScreenStateEvent.OFF, ((ScreenStateEvent) events.got.get(0)).state);
        assertTrue(((SDCardEvent) events.got.get(1)).enabled);
        assertTrue(events.got.get(2) instanceof HomeKeyPressedEvent);
        // The time change is instead seen through the TimeBombService log tag and its "reput"
        // message.
        assertEquals("reput", ShadowLog.getLogsForTag("TimeBombService").get(0).msg);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Mobile with HSDPA is expected to count as a fast connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA, true, NetworkInfo.State.CONNECTED));
        send(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(BusProvider.get().getStickyEvent(NetStateEvent.class).isFast);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        send(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(BusProvider.get().getStickyEvent(NetStateEvent.class).isWifi);
        // Switching to wifi also sets the phone's net type to 0, down from the 1 seen at startup.
        assertEquals(0, AlbumInfo.PHONE.netType);
    }

    @Test
    public void aProcessNotFoundByItsPidSkipsTheSetupAndSurvivesLowMemory() {
        Application ui = RuntimeEnvironment.getApplication();
        // The package name is listed under myPid() + 1, so no running process matches this
        // process's pid.
        shadowOf(ui.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.syvizo.album", android.os.Process.myPid() + 1, null)));
        AlbumApplication other = new AlbumApplication();
        // attachBaseContext is protected, so it is called through reflection to give the
        // hand-built app a context before onCreate.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, other, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, ui.getBaseContext()));
        other.onCreate();
        assertNull(other.getLruBitmapCache());
        // Passes only if onLowMemory does not throw while the cache is null.
        other.onLowMemory();
    }
}
