/*
 * Pairs each TemplateDownload record with a DownloadEntity that an IDownloadProvider runs. Two
 * HashMaps hold the pairing in both directions, and createEntity, getEntity and removeEntity
 * update them together. startDownload serves a manual request: it first cancels tasks that were
 * started automatically, then calls startTask. tryAutoDownload starts every undownloaded record,
 * but only on Wi-Fi. startTask moves the record's state to waiting and asks the provider to start,
 * under a class-wide lock. The constructor registers for SD card events, and destroy unregisters
 * and destroys the provider.
 */
package com.syvizo.album.template.download;

import android.util.Log;

import com.android.adownload.DownloadEntity;
import com.android.adownload.DownloadThreadStatus;
import com.android.adownload.IDownloadProvider;
import com.syvizo.album.AlbumInfo;
import com.syvizo.album.db.entity.TemplateDownload;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.DownloadProcessEvent;
import com.syvizo.album.eventbus.event.SDCardEvent;
import com.syvizo.album.net.INetState;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载支持
 */
public class DownloadSupport {
    private IDownloadProvider provider;
    /**
     * Keyed by the record itself, so lookups depend on TemplateDownload equality; downloadByEntity
     * is the reverse map and must change with it.
     */
    private Map<TemplateDownload, DownloadEntity> entityByDownload = new HashMap();
    INetState netState;

    public DownloadSupport(IDownloadProvider provider, INetState netState) {
        this.provider = provider;
        this.netState = netState;
        // Registers only for SDCardEvent, which reaches onEventMainThread.
        BusProvider.get().register(this, SDCardEvent.class);
        String path = getDownloadPath();
        Log.d("", "下载根目录为" + path);
        File downloadFile = new File(path);
        //创建下载根目录
        if (downloadFile.exists() == false) {
            if (downloadFile.mkdirs()) {
                Log.d("", "下载根目录创建成功");
            }
        }
    }

    public void onEventMainThread(SDCardEvent event) {
        // Only the card-removed case acts. Each stored record has its task cancelled and its
        // mapping removed, its byte count reset to 0, and its state failed with an empty message.
        if (!event.enabled) {
            // 清除等待下载的任务
            List<TemplateDownload> downloadApps = TemplateDownload
                    .getDownloadApps();
            if (downloadApps == null || downloadApps.size() == 0) {
                return;
            }

            for (TemplateDownload app : downloadApps) {
                // Rows read from the database carry no state object yet.
                app.initState();
                DownloadEntity<?> entity = getEntity(app);
                if (entity != null) {
                    provider.cancelTask(entity);
                    removeEntity(app);
                }
                app.setDownloadedByte(0);
                app.getState().fail("");

            }
        }
    }

    /**
     * 取消自动下载的任务
     */
    private void cancelAutoDownloads() {
        // Only cancels the tasks; the entries stay in both maps, so a later startTask gets the
        // same entity back from getEntity and hands it to the provider again.
        if (entityByDownload != null && entityByDownload.size() > 0) {
            Iterator<Map.Entry<TemplateDownload, DownloadEntity>> entrys = entityByDownload
                    .entrySet().iterator();
            while (entrys.hasNext()) {
                Map.Entry<TemplateDownload, DownloadEntity> entry = entrys.next();
                TemplateDownload app = entry.getKey();
                if (app.isAutoDownload()) {
                    provider.cancelTask(entry.getValue());
                }
            }
        }
    }

    /**
     * The state is initialized if missing, and the record is marked not auto before startTask, so
     * a later manual call does not cancel this task.
     */
    public void startDownload(String templateId, long version, boolean isUp) {
        // 非自动下载，先停止自动下载的任务
        cancelAutoDownloads();

        // Returns silently when no record matches templateId and version.
        TemplateDownload info = TemplateDownload.getAppDownload(templateId, version);
        if (info == null) {
            return;
        }
        if (info.getState() == null) {
            info.initState();
        }
        info.setAutoDownload(false);

        startTask(info);
    }

    public void tryAutoDownload() {
        if (netState.isUnavailable()) {
            return;
        }
        // The check and the set happen together under the monitor, so only one caller runs
        // autoDownloadWaiting; concurrent callers return at once instead of waiting.
        synchronized (this) {
            if (syncing) {
                return;
            }
            syncing = true;
        }
        autoDownloadWaiting();
        syncing = false;

    }

    /**
     * Read and set inside synchronized(this), but cleared outside it once the pass ends.
     */
    private volatile Boolean syncing = false;

    private void autoDownloadWaiting() {
        // Checked again here because the network can drop between tryAutoDownload's check and
        // taking the lock.
        if (netState.isUnavailable()) {
            return;
        }
        List<TemplateDownload> infos = TemplateDownload.getUnDownloadApps();
        if (infos != null && infos.size() > 0) {
            for (TemplateDownload info : infos) {
                // Wi-Fi is tested per record; off Wi-Fi each record is only logged and left
                // untouched.
                if (netState.isWifi()) {
                    Log.d("", "wifi下自动开始下载.." + info.getTemplateId());
                    info.setAutoDownload(true);
                    startTask(info);
                } else {
                    Log.d("", "非wifi，不会自动下载，网络状态为：" + netState.getNetType());
                }

            }
        }
    }

    private DownloadEntity createEntity(TemplateDownload info) {
        DownloadEntity<?> entity = new DownloadEntity(info.getUrl());
        entity.setCustomLocation(getDownloadPath());
        // The file name is templateId_version plus suffix; for example, id t1, version 3 and
        // suffix .zip give t1_3.zip in the download root.
        entity.setCustomName(info.getTemplateId() + "_" + info.getVersion() + info.getSuffix());
        entity.protolFileSize = info.getFilesize();
        entityByDownload.put(info, entity);
        downloadByEntity.put(entity, info);
        return entityByDownload.get(info);
    }

    private String getDownloadPath() {
        return AlbumInfo.ALBUM.getApkDownloadPath();
    }

    private void startTask(TemplateDownload info) {
        if (netState.isUnavailable()) {
            info.getState().fail("");
            info.getState().setStateMessage("没有网络，请稍后重试");
            return;
        }
        if (info.getState() == null) {
            info.initState();
        }
        // Only init, wait or failed records may start; downloading or finished ones return with no
        // change.
        if (!info.getState().isInitState()
                && !info.getState().isWaitState() && !info.getState().isFailedState()) {
            return;
        }
        DownloadEntity<?> entity = getEntity(info);
        if (entity == null) {
            entity = createEntity(info);
        }
        // LOCK is static, so starts are serialized across every DownloadSupport instance.
        synchronized (LOCK) {
            // 任务未在运行且该地址没有线程在下载时才启动
            if (!provider.isAlive(entity)) {
                // A true flag for the URL means a thread already downloads that address, and the
                // start is skipped.
                Boolean flag = DownloadThreadStatus.getInstance().status.get(info.getUrl());
                if (flag == null || !flag) {
                    if (!info.getState().isWaitState()) {
                        // From init or failed, this transition replaces the record's state with
                        // WaitState, which posts a DownloadProcessEvent.
                        info.getState().waiting();
                    }
                    // The record joins the downloading list only when the provider accepts the
                    // entity; otherwise it is failed with a retry message.
                    if (provider.startTask(entity)) {
                        TemplateDownload.addDownloadingApp(info);
                    } else {
                        info.getState().fail("");
                        info.getState().setStateMessage("下载失败，请重试");
                    }
                }
            }
        }
    }

    /**
     * A zero-length array used only as a monitor.
     */
    private static byte[] LOCK = new byte[0];

    public void destroy() {
        BusProvider.get().unregister(this);
        provider.destroy();
    }

    /**
     * Checks the map first. On a miss, it scans the provider's tasks for the same URL, stores the
     * first match in both maps and moves the state to downloading. Returns null if nothing
     * matches.
     */
    public DownloadEntity<?> getEntity(TemplateDownload info) {
        DownloadEntity entity = entityByDownload.get(info);
        if (entity == null) {
            Iterator entities = provider
                    .getDownloadTasks().iterator();
            while (entities.hasNext()) {
                DownloadEntity one = (DownloadEntity) entities.next();
                if (one.url.equals(info.getUrl())) {
                    entity = one;
                    entityByDownload.put(info, entity);
                    downloadByEntity.put(entity, info);
                    // Only init and wait states change here; other states inherit the empty base
                    // method.
                    info.getState().downloading();
                    break;
                }
            }
        }
        return entity;
    }

    private Map<DownloadEntity, TemplateDownload> downloadByEntity = new HashMap<DownloadEntity, TemplateDownload>();

    public TemplateDownload getDownload(DownloadEntity entity) {
        // Lets a caller that holds only an entity find its record; returns null for entities this
        // object never mapped.
        return downloadByEntity.get(entity);
    }

    private void removeEntity(TemplateDownload info) {
        DownloadEntity entity = entityByDownload.remove(info);
        if (entity != null) {
            downloadByEntity.remove(entity);
        }
    }

    /**
     * Compared with the provider's task count in onEvent.
     */
    private final int maxConcurrent = 3;

    /**
     * Acts only when the event's record is finished or failed and the provider runs fewer than
     * three tasks. Null and non-Integer userObject values are skipped, and the first Integer equal
     * to 2 ends the scan; either path returns with no other effect.
     */
    public void onEvent(DownloadProcessEvent event) {
        TemplateDownload info = event.appdownload;
        if (info != null
                && (info.getState().isFinishedState() || info.getState()
                .isFailedState())) {
            // 状态为下载成功或者失败时，检查当前的下载任务
            List current = provider.getDownloadTasks();
            if (current != null && current.size() < maxConcurrent) {
                Iterator entities = current.iterator();
                while (entities.hasNext()) {
                    DownloadEntity entity = (DownloadEntity) entities.next();
                    if (entity.userObject == null) {
                        continue;
                    }
                    if (!(entity.userObject instanceof Integer)) {
                        continue;
                    }
                    int ty = (Integer) entity.userObject;
                    if (ty == 2) {
                        return;
                    }
                }
            }
        }
    }

}
