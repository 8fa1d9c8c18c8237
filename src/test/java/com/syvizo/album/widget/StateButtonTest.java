package com.syvizo.album.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.syvizo.album.R;
import com.syvizo.album.activity.PhotosSelectActivity;
import com.syvizo.album.common.Sharedp;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.db.entity.TemplateDownload;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.NetStateEvent;
import com.syvizo.album.template.download.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StateButtonTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void aRemoteTemplatesButtonDownloadsOnWifiAndAsksFirstOffIt() {
        StateButton button = page("005", "http://127.0.0.1:1/apkf/005_1.zip");

        net(false, false);
        button.performClick();
        assertEquals(app.getString(R.string.no_connect), ShadowToast.getTextOfLatestToast());

        net(true, false);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dialogs());
        assertNull(downloadStarted());

        net(true, true);
        button.performClick();
        Intent download = downloadStarted();
        assertEquals("005", download.getStringExtra("info:template"));
        assertEquals(1L, download.getLongExtra("info:vercode", 0));
    }

    @Test
    public void installed006AsksToShareTheAppUntilItIsShared() {
        StateButton button = page("006", "");

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dialogs());
        assertNull(shadowOf(app).getNextStartedActivity());

        Sharedp.getDefault(app).edit().putBoolean("app_shared", true).commit();
        button.performClick();
        Intent create = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotosSelectActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("006", create.getStringExtra("templateid"));
    }

    /** A template page as the home pager builds it. */
    private StateButton page(String templateId, String url) {
        TemplateBean bean = new TemplateBean();
        bean.setTemplateId(templateId);
        bean.setName("t" + templateId);
        bean.setVersion(1);
        bean.setTemplateUrl(url);
        bean.save();
        if (!url.isEmpty()) {
            TemplateDownload download = new TemplateDownload(templateId, 1);
            download.setUrl(url);
            download.save();
        }
        ItemTemplateView view = new ItemTemplateView(activity);
        view.setData(bean);
        return view.getStateButton();
    }

    private static void net(boolean enabled, boolean wifi) {
        NetStateEvent event = new NetStateEvent();
        event.isEnabled = enabled;
        event.isWifi = wifi;
        BusProvider.get().postSticky(event);
    }

    private int dialogs() {
        int dialogs = 0;
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            dialogs += fragment instanceof MaterialDialog ? 1 : 0;
        }
        return dialogs;
    }

    private Intent downloadStarted() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
