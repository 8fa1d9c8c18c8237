/*
 * Runs each accepted DownloadEntity on a fixed pool of three worker threads. startTask wraps
 * download in a FutureTask and records it in tasks; download streams the HTTP body to
 * customLocation/customName; send posts messages to every handler in the static list. The tasks
 * map is the running set that isAlive, getDownloadTasks, cancelTask and finish share, and an entry
 * leaves it when its download ends, fails or is cancelled. The executor is created lazily and
 * dropped by destroy, so a later startTask builds a new pool.
 */
package com.android.adownload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 在工作线程上用HTTP GET下载任务的地址，并向注册的Handler发送消息，msg.obj为startTask传入的任务：
 * what 0 开始(filesize已设)，1 进度(downloadedBytes)，2 完成(file)，3 失败(getException())。
 */
public class DownloadImpl implements IDownloadProvider {

    private static final String TAG = "DownloadImpl";
    private static final int MAX_THREADS = 3;
    private static final int TIMEOUT_MS = 15 * 1000;

    /**
     * Static, so a handler registered once receives messages from every DownloadImpl instance;
     * copy-on-write lets worker threads iterate while another thread registers.
     */
    private static final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    /**
     * DownloadEntity does not override equals, so keys compare by identity, and two entities with
     * the same url can run side by side.
     */
    private final Map<DownloadEntity, Future<?>> tasks = new ConcurrentHashMap<DownloadEntity, Future<?>>();

    private ExecutorService executor;

    public DownloadImpl(Context context) {
    }

    public static void regeditDownloadHandler(Handler handler) {
        // The membership check stops a handler that registers twice from receiving every message
        // twice.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    @Override
    public boolean isAlive(DownloadEntity entity) {
        return tasks.containsKey(entity);
    }

    @Override
    public synchronized boolean startTask(final DownloadEntity entity) {
        // Rejects a null entity, a missing url and an entity that is already queued or running;
        // the same entity can be started again once finish has removed it.
        if (entity == null || entity.url == null || tasks.containsKey(entity)) {
            return false;
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(MAX_THREADS);
        }
        // Clears a flag left by an earlier cancelTask, so a restarted entity is not stopped at its
        // first buffer.
        entity.cancelled = false;
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                download(entity);
            }
        }, null);
        // The put comes before execute, so isAlive already reports true, and the remove in finish
        // cannot run ahead of the put.
        tasks.put(entity, task);
        executor.execute(task);
        return true;
    }

    @Override
    public void cancelTask(DownloadEntity entity) {
        // Removing first makes a second cancel do nothing. The flag stops the read loop at its
        // next buffer, and cancel(true) interrupts the worker, or drops the task if it has not
        // started yet.
        Future<?> task = tasks.remove(entity);
        if (task != null) {
            entity.cancelled = true;
            task.cancel(true);
        }
    }

    @Override
    public List<DownloadEntity> getDownloadTasks() {
        // Returns a snapshot, so callers can iterate it or cancel tasks while downloads finish and
        // change the map.
        return new ArrayList<DownloadEntity>(tasks.keySet());
    }

    @Override
    public synchronized void destroy() {
        for (DownloadEntity entity : getDownloadTasks()) {
            cancelTask(entity);
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private void download(DownloadEntity entity) {
        // Marks the url busy in the process-wide map; the finally block below calls finish on
        // every exit, which sets it back to false.
        DownloadThreadStatus.getInstance().status.put(entity.url, true);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(entity.url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            // Any status other than 200, such as 206 or 404, fails with the status itself as the
            // code.
            if (status != HttpURLConnection.HTTP_OK) {
                fail(entity, status, "HTTP " + status);
                return;
            }
            int length = connection.getContentLength();
            // getContentLength gives -1 when no length is sent, and then the protocol's size is
            // used; e.g. -1 and protolFileSize 5000 give filesize 5000.
            entity.filesize = length > 0 ? length : entity.protolFileSize;
            entity.downloadedBytes = 0;
            // The what 0 message goes out before the disk check, so listeners can see a start
            // followed by a failure.
            send(0, entity);

            File dir = new File(entity.getCustomLocation());
            // A filesize of 0 or less always passes this check, so a download of unknown size is
            // not refused.
            if (entity.filesize > dir.getUsableSpace()) {
                fail(entity, DownloadException.DISK_FULL, "no space for " + entity.filesize + " bytes");
                return;
            }
            File target = new File(dir, entity.getCustomName());
            OutputStream out;
            try {
                // The result of mkdirs is not checked; if the directory still does not exist,
                // FileOutputStream throws and the failure is reported as CREATE_FILE.
                dir.mkdirs();
                out = new FileOutputStream(target);
            } catch (IOException e) {
                fail(entity, DownloadException.CREATE_FILE, e.toString());
                return;
            }
            try {
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // A cancelled download returns here without a completion or failure message;
                    // the finally blocks still close the file and call finish.
                    if (entity.cancelled) {
                        return;
                    }
                    try {
                        out.write(buffer, 0, read);
                    } catch (IOException e) {
                        // Only a failed write maps to WRITE_FILE; a failed read falls through to
                        // the outer catch as NETWORK.
                        fail(entity, DownloadException.WRITE_FILE, e.toString());
                        return;
                    }
                    entity.downloadedBytes += read;
                    // Sends one progress message per buffer read, so a large file produces many
                    // messages.
                    send(1, entity);
                }
            } finally {
                out.close();
            }
            // finish runs before the what 2 message, so a handler that calls isAlive or startTask
            // on receipt sees the task as ended.
            entity.file = target.getAbsolutePath();
            finish(entity);
            send(2, entity);
        } catch (IOException e) {
            // Failures to connect, read the status or read the body, and a failing out.close, all
            // end here as NETWORK.
            fail(entity, DownloadException.NETWORK, e.toString());
        } finally {
            // Runs on every path, including after fail and after the success branch, both of which
            // already called finish; a repeat only removes an absent key and writes false again.
            finish(entity);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 任务结束：不再算作运行中，该地址可以再次下载
     */
    private void finish(DownloadEntity entity) {
        tasks.remove(entity);
        DownloadThreadStatus.getInstance().status.put(entity.url, false);
    }

    private void fail(DownloadEntity entity, int code, String message) {
        Log.w(TAG, "download failed: " + entity.url + " " + code + " " + message);
        entity.setException(new DownloadException(code, message));
        finish(entity);
        // A cancelled entity still records its exception, but sends no what 3 message.
        if (!entity.cancelled) {
            send(3, entity);
        }
    }

    private static void send(int what, DownloadEntity entity) {
        for (Handler handler : handlers) {
            // Each handler gets its own pooled message carrying the same entity object, and
            // handles it on that handler's thread.
            Message.obtain(handler, what, entity).sendToTarget();
        }
    }
}
