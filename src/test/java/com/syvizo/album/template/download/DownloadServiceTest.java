package com.syvizo.album.template.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syvizo.album.AlbumInfo;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.db.entity.TemplateDownload;

import backend.TemplateServer;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private static HttpServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TemplateServer.start(0, new File("stubs/backend/templates"));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop(0);
    }

    @Test
    public void aDownloadInstallsTheTemplateWithItsSampleAlbum() throws Exception {
        download("003_1.zip");
        waitFor(() -> TemplateDownload.getAppDownload("003", 1) == null);

        TemplateBean bean = TemplateBean.where("templateId=?", "003").find(TemplateBean.class).get(0);
        File folder = new File(AlbumInfo.ALBUM.getTemplatePath(bean));
        assertTrue(new File(folder, "music.mp3").isFile());
        assertTrue(new File(folder, "first.jpg").isFile());
        assertEquals(1, bean.getValid());
        assertEquals("", bean.getTemplateUrl());
        assertEquals(1, AlbumBean.where("albumId=?", "003").find(AlbumBean.class).size());
        assertEquals(3, PhotoBean.where("data like ?", folder + "/album/%").find(PhotoBean.class).size());
    }

    @Test
    public void aZipTheServerLacksEndsFailed() throws Exception {
        download("003_9.zip");
        waitFor(() -> TemplateDownload.getAppDownload("003", 1).getStatus() == 3);
        assertEquals(3, TemplateDownload.getAppDownload("003", 1).getStatus());
    }

    /** Rows as the catalogue sync leaves them, then the service started as StateButton starts it. */
    private static void download(String zip) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/apkf/" + zip;
        TemplateBean bean = new TemplateBean();
        bean.setTemplateId("003");
        bean.setName("My style");
        bean.setVersion(1);
        bean.setValid(0);
        bean.setExampleAlbumId("003");
        bean.setTemplateUrl(url);
        bean.save();
        TemplateDownload download = new TemplateDownload("003", 1);
        download.setName("My style");
        download.setUrl(url);
        download.save();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
        intent.setAction("com.syvizo.album.action.download.SERVICE_DOWN");
        intent.putExtra("info:action", "download");
        intent.putExtra("info:template", "003");
        intent.putExtra("info:vercode", 1L);
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    interface Check {
        boolean done();
    }

    private static void waitFor(Check check) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !check.done() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
