/*
 * Describes one download and its outcome. The caller sets url, customLocation and customName
 * before starting it, and the worker thread fills in filesize, downloadedBytes, file or the
 * exception as it runs.
 */
package com.android.adownload;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个下载任务：从 url 下载到 customLocation/customName。
 */
public class DownloadEntity<T> {

    /**
     * Shared by every entity, so each constructor call gets a distinct number, even when called
     * from different threads.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public String url;
    /**
     * 下载完成后的文件绝对路径
     */
    public String file;
    /**
     * 文件总长度(Content-Length)
     */
    public int filesize;
    public int downloadedBytes;
    /**
     * 协议中给出的文件长度，服务器没有给出长度时使用
     */
    public int protolFileSize;
    public T userObject;

    private final String id;
    private String customLocation;
    private String customName;
    private DownloadException exception;
    /**
     * Written by cancelTask on the caller's thread and read by the download loop on a worker
     * thread; volatile lets the loop see the write at its next buffer.
     */
    volatile boolean cancelled;

    public DownloadEntity(String url) {
        this.url = url;
        // The counter prefix keeps ids apart for two entities with the same url, e.g. "3:" + url
        // and "4:" + url.
        this.id = SEQUENCE.incrementAndGet() + ":" + url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getCustomLocation() {
        return customLocation;
    }

    public void setCustomLocation(String customLocation) {
        this.customLocation = customLocation;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public DownloadException getException() {
        return exception;
    }

    void setException(DownloadException exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        // Prints null for an unset location or name, and appends the exception only after a
        // failure.
        return "DownloadEntity[" + id + " -> " + customLocation + "/" + customName + ", "
                + downloadedBytes + "/" + filesize + (exception == null ? "" : ", " + exception) + "]";
    }
}
