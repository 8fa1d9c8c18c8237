package com.syvizo.album.volley.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syvizo.album.common.Constants;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.db.entity.TemplateDownload;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.TemplateGetEvent;
import com.syvizo.album.util.ESDUtils;

import backend.TemplateServer;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateLoderTest {

    private static HttpServer server;
    private TemplateGetEvent event;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TemplateServer.start(0, new File("stubs/backend/templates"));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop(0);
    }

    public void onEvent(TemplateGetEvent event) {
        this.event = event;
    }

    @Test
    public void catalogueSyncStoresTheServersUrlsAndKeepsInstalledTemplates() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TemplateServer.pointApp(ESDUtils.getSdcardDir(), server);
        Constants.resetParam();
        // 003 as first-run seeding leaves it (the code's own host), 004 already installed
        seed("003", "http://templates.example:5000/apkf/003.zip");
        seed("004", "");
        BusProvider.get().register(this, TemplateGetEvent.class);

        new TemplateLoder(RuntimeEnvironment.getApplication()).getAll();
        for (long end = System.currentTimeMillis() + 10000; event == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        BusProvider.get().unregister(this);

        assertEquals(Constants.DATA_SUCCESS, event.resp.getCode());
        String zipUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/apkf/003_1.zip";
        assertEquals(zipUrl, template("003").getTemplateUrl());
        List<TemplateDownload> downloads = TemplateDownload.where("templateId=?", "003").find(TemplateDownload.class);
        assertEquals(1, downloads.size());
        assertEquals(zipUrl, downloads.get(0).getUrl());
        assertTrue(downloads.get(0).getFilesize() > 0);
        assertEquals("趣味涂鸦", template("006").getName());
        assertEquals(zipUrl.replace("003", "006"), TemplateDownload.getAppDownload("006", 1).getUrl());
        assertEquals("", template("004").getTemplateUrl());
        assertEquals(0, TemplateDownload.where("templateId=?", "004").find(TemplateDownload.class).size());
    }

    private static void seed(String templateId, String url) {
        TemplateBean bean = new TemplateBean();
        bean.setTemplateId(templateId);
        bean.setVersion(1);
        bean.setTemplateUrl(url);
        bean.save();
        if (!url.isEmpty()) {
            TemplateDownload download = new TemplateDownload(templateId, 1);
            download.setUrl(url);
            download.save();
        }
    }

    private static TemplateBean template(String templateId) {
        return TemplateBean.where("templateId=?", templateId).find(TemplateBean.class).get(0);
    }
}
