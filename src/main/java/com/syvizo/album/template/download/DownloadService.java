/*
 * Downloads templates and reacts to download callbacks. onCreate builds a DownloadSupport from the
 * application's download provider and net state, then registers a main-looper Handler with
 * DownloadImpl. onStart rebuilds support if needed, then either runs a batch auto-download on a
 * new thread or starts one template download by id and version. The handler maps each callback to
 * its TemplateDownload through support. Code 0 marks the download as downloading, 1 records
 * progress with throttled logging and progress events, 2 unpacks and installs the template with
 * its example album, and 3 records a failure message.
 */
package com.syvizo.album.template.download;

import android.app.Service;
import android.content.Intent;
import android.log4j.Logger;
import android.log4j.LoggerFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.adownload.DownloadEntity;
import com.android.adownload.DownloadException;
import com.android.adownload.DownloadImpl;
import com.syvizo.album.AlbumApplication;
import com.syvizo.album.AlbumInfo;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.db.entity.TemplateDownload;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.DownloadProgressBarEvent;
import com.syvizo.album.eventbus.event.DownloadSuccessEvent;
import com.syvizo.album.util.ESDUtils;
import com.syvizo.album.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang.StringUtils;

public class DownloadService extends Service {

    static final Logger logger = LoggerFactory.getLog(DownloadService.class.getName());

    // 是否已注册下载回调
    private boolean started = false;

    /**
     * Created in onCreate, or in onStart if still null. The handler uses it without a null check
     * to resolve each callback.
     */
    DownloadSupport support = null;

    /**
     * Bound to the main looper, so callbacks and the database work below run on the main thread in
     * the order they are posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        /** 下载ID: 上次记录日志时的已下载字节数 */
        private ConcurrentMap<String, Integer> downloadedBytesById =
                new ConcurrentHashMap<String, Integer>();

        /** 下载ID: 上次刷新进度的时间 */
        private ConcurrentMap<String, Long> startTimeById = new ConcurrentHashMap<String, Long>();

        /** Umeng统计参数 */
        HashMap<String, String> umengParams = new HashMap<String, String>();

        @Override
        public void handleMessage(Message msg) {

            // 收到下载回调消息
            DownloadEntity entity = (DownloadEntity) msg.obj;

            // A callback whose entity support cannot match to a TemplateDownload is ignored.
            TemplateDownload download = support.getDownload(entity);
            if (download == null) {
                return;
            }

            // 更新状态
            switch (msg.what) {
                // Start callback: sends the analytics event, fills in the size, moves the state to
                // downloading and saves it, then seeds both throttle maps for this id.
                case 0: {

                    umengParams.put("模板ID", download.getTemplateId());
                    umengParams.put("状态", "开始下载");
                    Umeng.onActionEvent(getApplicationContext(),
                            "template_download", umengParams);
                    logger.debug(String.format("%s开始下载  DownloadEntity=%s",
                            download.getTemplateId(), entity));

					// A file size already known is kept; only 0 is replaced by the size the entity
					// reports.
					if (download.getFilesize() == 0) {
						download.setFilesize(entity.filesize);
					}

                    download.getState().downloading();
                    download.saveInitState(download.getState().getStateCode());

                    // 初始化已记录的下载量
                    downloadedBytesById.put(entity.getId(), 0);

                    // 下载开始时间
                    startTimeById.put(entity.getId(), System.currentTimeMillis());

                    break;
                }
                // Progress callback: the byte count is stored on every call, while logging and
                // progress events are throttled per download id.
                case 1: {

                    download.setDownloadedByte(entity.downloadedBytes);
					if (download.getFilesize() == 0) {
						download.setFilesize(entity.filesize);
					}

                    // 每下载200K记录一次日志
                    int span = 200 * 1024;

                    // When no start was recorded for this id, both maps are seeded here, so the
                    // thresholds count from this call.
                    Integer currentActual = downloadedBytesById.get(entity.getId());
                    if (currentActual == null) {
                        currentActual = 0;

                        downloadedBytesById.put(entity.getId(), 0);
                        startTimeById.put(entity.getId(), System.currentTimeMillis());
                    }

                    // Example with span 204800 and the mark at 0: a callback at 150000 bytes logs
                    // nothing. One at 210000 logs and moves the mark, so the next log needs
                    // 414800.
                    if (entity.downloadedBytes >= currentActual + span) {

                        logger.debug(String.format("%s正在下载。已经下载了%s.DownloadEntity=%s",
                                download.getTemplateId(),
                                entity.downloadedBytes, entity.getId()));

                        // 重置判定线
                        downloadedBytesById.put(entity.getId(), entity.downloadedBytes);
                    }

                    // 发消息，通知(可能有多个)活动显示进度
                    // 如果是自动下载，不刷新下载进度条
                    long currentTime = System.currentTimeMillis();
                    // Both maps are always written together, so this id has a time entry. Example:
                    // with the last refresh at 10000 ms, a callback at 10200 posts nothing and one
                    // at 10250 posts and resets the mark. Auto downloads never post progress
                    // events.
                    if (!download.isAutoDownload()
                            && startTimeById.get(entity.getId()) + 250 <= currentTime) {
                        // 每0.25s刷新一次进度
                        DownloadProgressBarEvent e = new DownloadProgressBarEvent(download);
                        BusProvider.get().post(e);
                        // 重置判定线
                        startTimeById.put(entity.getId(), currentTime);
                    }
                    break;
                }
                // Success callback: the size becomes the downloaded byte count, the archive is
                // unpacked, and the pending download row is deleted whether or not unpacking
                // worked.
                case 2: {

                    umengParams.put("模板ID", download.getTemplateId());
                    umengParams.put("状态", "下载成功");
                    Umeng.onActionEvent(getApplicationContext(),
                            "template_download", umengParams);

                    logger.info(String.format("%s下载成功. 文件大小为:%s,下载的字节为%s.  DownloadEntity=%s",
                            download.getTemplateId(), entity.filesize, entity.downloadedBytes, entity));

                    download.setDownloadedByte(entity.downloadedBytes);
					download.setFilesize(entity.downloadedBytes);
                    download.setPath(entity.file);

                    // 解压缩安装模板
                    boolean decompressed = unzipTemplate(download, entity.file);

                    // 删除TemplateDownload记录
                    TemplateDownload.delete4TemplateId(download.getTemplateId());

                    // Only a successful unpack updates the template row and builds its album. The
                    // success event and the finished state below follow either way.
                    if (decompressed) { // 解压成功后
                        // 取最新模板数据
                        TemplateBean templateBean =
                                TemplateBean.where("templateId='"
                                        + String.valueOf(download.getTemplateId()).replace("'", "''") + "'")
                                        .find(TemplateBean.class).get(0);

                        // 删除缓存的模板图标数据
                        if (StringUtils.isNotBlank(templateBean.getTemplateImgUrl())
                                && templateBean.getTemplateImgUrl().startsWith("file://")) {

                            File tempFile = new File(templateBean.getTemplateImgUrl().substring("file://".length()));
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        }

                        // 将模板状态改为可用
                        templateBean.setValid(1);

                        // 将模板自带的预览照片设为该模板独有的相册
                        AlbumBean defaultAlbum = new AlbumBean();
                        // The album reuses the template's example album id and is linked to the
                        // template id.
                        defaultAlbum.setType(0);
                        defaultAlbum.setTemplateId(templateBean.getTemplateId());
                        defaultAlbum.setAlbumId(templateBean.getExampleAlbumId());
                        defaultAlbum.setPhotoList(new ArrayList<PhotoBean>());

                        // The unpacked folder is named templateId_name under the template
                        // directory. The listing below reads its album subfolder, so the archive
                        // must unpack to that name.
                        File albumDir = new File(ESDUtils.getAppDir(AlbumInfo.getContext(), "template").getAbsolutePath() + "/" + templateBean.getTemplateId() + "_"
                                + templateBean.getName());
                        File imgsDir = new File(albumDir, "album");

                        for (File fi : imgsDir.listFiles()) {
                            String imgName = fi.getName();
                            // .DS_Store entries from the archive are deleted instead of imported.
                            if (".DS_Store".equals(imgName)) {
                                fi.delete();
                            } else {
                                PhotoBean photoBean = new PhotoBean();
                                photoBean.setData(albumDir + "/album/" + imgName);
                                // Names are read as position_description. For 3_beach.jpg, the
                                // position is 3 and the description is beach.jpg. If the text
                                // before the last underscore is not an integer, Integer.valueOf
                                // throws.
                                photoBean.setPosition(Integer.valueOf(StringUtils.substringBeforeLast(imgName, "_")));
                                photoBean.setDescription(StringUtils.substringAfterLast(imgName, "_"));
                                photoBean.save();
                                defaultAlbum.getPhotoList().add(photoBean);

                            }
                        }
                        // Each photo is saved inside the loop; the album is saved once afterwards
                        // with the full list.
                        defaultAlbum.save();

                        // 将模板下载地址删除
                        templateBean.setTemplateUrl("");
                        // 将模板预览图片修改为本地文件地址
                        templateBean.setTemplateImgUrl("file://" + ESDUtils.getAppDir(AlbumInfo.getContext(), "template") + "/"
                                + templateBean.getTemplateId() + "_" + templateBean.getName() + "//bigicon.png");
                        // 最后将修改后的模板信息保存到数据库
                        templateBean.save();

                        // This event is sent only after the template row has been saved as valid.
                        umengParams.put("模板ID", download.getTemplateId());
                        umengParams.put("状态", "激活成功");
                        Umeng.onActionEvent(getApplicationContext(),
                                "template_download", umengParams);

                    }

                    // 全局通知下载成功
                    DownloadSuccessEvent sucEvent = new DownloadSuccessEvent();
                    // It is posted for every completed download, so subscribers cannot tell from
                    // the event alone whether unpacking worked.
                    BusProvider.get().post(sucEvent);

                    Log.e("=====xxxxxxx=====", "Download success:==========================");

                    // The finished state is set after the event is posted. Unlike the start and
                    // failure paths, it is not saved through saveInitState here.
                    download.getState().finished();

                    break;
                }
                // Failure callback: logs the error, sends the analytics event, maps the code to a
                // message and saves the failed state.
                case 3: {

                    logger.warn(String.format("%s下载失败  ErrorCode = %s. DownloadEntity=%s",
                            download.getTemplateId(), entity.getException().getCode(), entity));

                    umengParams.put("模板ID", download.getTemplateId());
                    umengParams.put("状态", "下载失败,code=" + entity.getException().getCode());
                    Umeng.onActionEvent(getApplicationContext(),
                            "template_download", umengParams);

                    String failMsg = null;

                    // Code 2 asks to retry, 6 and -1 tell of a full disk. Any other code leaves
                    // failMsg null.
                    switch (entity.getException().getCode()) {
                        case DownloadException.WRITE_FILE:
                            logger.debug("写入文件失败,请检查磁盘空间是否已满");
                            failMsg = "写入文件失败，请检查磁盘空间是否已满";
                            break;
                        case DownloadException.CREATE_FILE:
                            logger.debug("设置创建文件失败，请重试");
                            failMsg = "创建文件失败，请重试";
                            break;
                        case DownloadException.DISK_FULL:
                            logger.debug("设置磁盘空间已满");
                            failMsg = "磁盘空间已满";
                            break;
                        default:
                            break;
                    }

                    // Codes without a message pass null to fail. The resulting state code is saved
                    // as in the start path.
                    download.getState().fail(failMsg);
                    download.saveInitState(download.getState().getStateCode());

                    break;
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is driven only through startService; binding throws.
        throw new UnsupportedOperationException("Cannot bind to DownloadService");
    }

    @Override
    public void onCreate() {
        logger.info("Download Service onCreate..");
        // Building support before registering the handler means the first callback can already be
        // resolved.
        support =
                new DownloadSupport(AlbumApplication.getInstance().getDownloadProvider(),
                        AlbumApplication.getInstance().getNetState());

        DownloadImpl.regeditDownloadHandler(handler);

        started = true;
    }

    /**
     * Unpacks the archive into the app's template directory and deletes it once unZipFile returns.
     * If any exception is thrown, the archive stays on disk and the method returns false.
     */
    final boolean unzipTemplate(TemplateDownload download, String downloadPath) {

        boolean decompressed = false;

        try {
            File downloadFile = new File(downloadPath);

            FileUtils.unZipFile(downloadPath, ESDUtils.getAppDir(AlbumInfo.getContext(), "template").getAbsolutePath());
            // 删除文件
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
            decompressed = true;

        } catch (Exception e) {
            decompressed = false;
            e.printStackTrace();
        }

        return decompressed;
    }

    @Override
    public void onStart(Intent intent, final int startId) {

        // The system can pass a null intent when it restarts the service; that case is ignored.
        if (intent == null) {
            return;
        }

        // 下载服务请求
        if ("com.syvizo.album.action.download.SERVICE_DOWN".equals(intent.getAction())) {

            if (support == null) {
                support =
                        new DownloadSupport(AlbumApplication.getInstance().getDownloadProvider(),
                                AlbumApplication.getInstance().getNetState());
            }

            // 标记服务上面已经监听
            if (!started) {
                started = true;
                DownloadImpl.regeditDownloadHandler(handler);
            }

            // 批量数据
            final int batch = intent.getIntExtra("infos:beatch", -1);

            // 批量自动下载
            if (batch != -1) {

                // Batch work runs on a new thread so onStart returns at once. Only code 4
                // (BATCH_START) does anything.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        switch (batch) {
                            case IDownloadHelper.BATCH_START:
                                // 尝试下载
                                support.tryAutoDownload();
                                break;
                            default:
                                break;
                        }
                    }
                }).start();

            } else {

                // 单个下载
                String templateId = intent.getStringExtra("info:template");
                long versionCode = intent.getLongExtra("info:vercode", 0L);
                String callerAction = intent.getStringExtra("info:action");
                // A single download starts only when info:action is download. A missing template
                // extra gives null, and the version defaults to 0.
                if ("download".equals(callerAction)) {
                    support.startDownload(templateId, versionCode, false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases support only if it was created.
        if (support != null) {
            support.destroy();
        }
    }
}
