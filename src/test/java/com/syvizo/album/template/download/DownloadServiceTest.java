/*
 * Robolectric tests that run DownloadService against a local TemplateServer serving template zips
 * from stubs/backend/templates. Each test seeds the template and download rows the way a catalogue
 * sync leaves them, starts the service with the intent the app would send, and then polls the
 * database until the background work settles. The cases are a finished install, a zip the server
 * lacks, a download cancelled by an unmounted card, and a batch run started by the connectivity
 * receiver on Wi-Fi. The server lives for the whole class and is shared by every test.
 */
package com.syvizo.album.template.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.android.adownload.IDownloadProvider;
import com.syvizo.album.AlbumApplication;
import com.syvizo.album.AlbumInfo;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.db.entity.TemplateDownload;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.SDCardEvent;

import backend.TemplateServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private static HttpServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 is passed in; zip() reads back the port actually bound from getAddress(), so URLs
        // always match the running server.
        server = TemplateServer.start(0, new File("stubs/backend/templates"));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop(0);
    }

    @Test
    public void aDownloadInstallsTheTemplateWithItsSampleAlbum() throws Exception {
        download("003_1.zip");
        // The test treats the 003 version-1 download row disappearing as the end of the install.
        waitFor(() -> TemplateDownload.getAppDownload("003", 1) == null);

        TemplateBean bean = TemplateBean.where("templateId=?", "003").find(TemplateBean.class).get(0);
        File folder = new File(AlbumInfo.ALBUM.getTemplatePath(bean));
        assertTrue(new File(folder, "music.mp3").isFile());
        assertTrue(new File(folder, "first.jpg").isFile());
        assertEquals(1, bean.getValid());
        assertEquals("", bean.getTemplateUrl());
        assertEquals(1, AlbumBean.where("albumId=?", "003").find(AlbumBean.class).size());
        // The sample album's three photos are stored with paths under the installed template's
        // album folder.
        assertEquals(3, PhotoBean.where("data like ?", folder + "/album/%").find(PhotoBean.class).size());
    }

    @Test
    public void aZipTheServerLacksEndsFailed() throws Exception {
        download("003_9.zip");
        // Status 3 is the failed state this test expects once the server has no such zip.
        waitFor(() -> TemplateDownload.getAppDownload("003", 1).getStatus() == 3);
        assertEquals(3, TemplateDownload.getAppDownload("003", 1).getStatus());
    }

    @Test
    public void anUnmountedCardCancelsRunningDownloads() throws Exception {
        // The socket listens but never reads or replies, so the download hangs and stays in the
        // provider's task list until the card event arrives.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            pending("003", "My style", "http://127.0.0.1:" + silent.getLocalPort() + "/003_1.zip");
            start003();
            IDownloadProvider provider = AlbumApplication.getInstance().getDownloadProvider();
            assertEquals(1, provider.getDownloadTasks().size());

            BusProvider.get().post(new SDCardEvent(RuntimeEnvironment.getApplication(), false));
            // No wait here: the task list must already be empty once the bus post returns.
            assertTrue(provider.getDownloadTasks().isEmpty());
        }
    }

    @Test
    public void onWifiTheBatchDownloadInstallsThePendingTemplates() throws Exception {
        pending("003", "My style", zip("003_1.zip"));
        pending("004", "一起去旅行", zip("004_1.zip"));
        Application app = RuntimeEnvironment.getApplication();
        network(app, null); // a drop first clears the receiver's once-per-connection flag
        // Clears the earlier services so getNextStartedService returns the one the Wi-Fi broadcast
        // starts.
        shadowOf(app).clearStartedServices();
        network(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Intent batch = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), batch.getComponent().getClassName());
        assertEquals("com.syvizo.album.action.download.SERVICE_DOWN", batch.getAction());
        assertEquals(4, batch.getIntExtra("infos:beatch", 0));
        // Robolectric only records started services, so the recorded batch intent is run by hand.
        Robolectric.buildService(DownloadService.class, batch).create().startCommand(0, 1);
        waitFor(() -> TemplateDownload.getDownloadApps().isEmpty());
        // Both pending templates, 003 and 004, end up installed and marked valid.
        assertEquals(2, TemplateBean.where("valid=1").find(TemplateBean.class).size());
    }

    private static void network(Application app, NetworkInfo info) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the registered receivers before the
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows as the catalogue sync leaves them for a template not yet installed. */
    private static void pending(String templateId, String name, String url) {
        TemplateBean bean = new TemplateBean();
        bean.setTemplateId(templateId);
        bean.setName(name);
        bean.setVersion(1);
        bean.setValid(0);
        bean.setExampleAlbumId(templateId);
        bean.setTemplateUrl(url);
        bean.save();
        // Keyed by template id and version 1, the same pair the tests pass to getAppDownload.
        TemplateDownload download = new TemplateDownload(templateId, 1);
        download.setName(name);
        download.setUrl(url);
        download.save();
    }

    private static String zip(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/apkf/" + name;
    }

    /** 003's rows, then the service started as StateButton starts it. */
    private static void download(String zip) {
        pending("003", "My style", zip(zip));
        start003();
    }

    private static void start003() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
        intent.setAction("com.syvizo.album.action.download.SERVICE_DOWN");
        intent.putExtra("info:action", "download");
        intent.putExtra("info:template", "003");
        intent.putExtra("info:vercode", 1L);
        // create() then startCommand() with start id 1 follows the order the system uses for a
        // started service.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    interface Check {
        boolean done();
    }

    private static void waitFor(Check check) throws InterruptedException {
        // Gives up after 10 seconds, about 500 rounds at 20 ms, without failing itself; the
        // assertions that follow report the timeout.
        for (long end = System.currentTimeMillis() + 10000; !check.done() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
