/*
 * Process-wide map from url to whether a worker is downloading it; DownloadImpl writes true when a
 * download starts and false when it ends.
 */
package com.android.adownload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各下载地址是否有线程正在下载
 */
public class DownloadThreadStatus {

    private static final DownloadThreadStatus INSTANCE = new DownloadThreadStatus();

    public final Map<String, Boolean> status = new ConcurrentHashMap<String, Boolean>();

    private DownloadThreadStatus() {
    }

    public static DownloadThreadStatus getInstance() {
        return INSTANCE;
    }
}
