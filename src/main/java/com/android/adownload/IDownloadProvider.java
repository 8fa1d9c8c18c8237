/*
 * Contract for a downloader that queues DownloadEntity objects, reports whether one is still
 * queued or running, cancels one or all, and stays usable after destroy.
 */
package com.android.adownload;

import java.util.List;

/**
 * 下载提供者
 */
public interface IDownloadProvider {

    /**
     * 任务是否在队列中或正在下载
     */
    boolean isAlive(DownloadEntity entity);

    /**
     * @return 任务被接受时为true
     */
    boolean startTask(DownloadEntity entity);

    void cancelTask(DownloadEntity entity);

    /**
     * 排队中和正在下载的任务，不会为null
     */
    List<DownloadEntity> getDownloadTasks();

    /**
     * 取消所有任务；之后仍可继续使用
     */
    void destroy();
}
