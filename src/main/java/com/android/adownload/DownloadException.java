/*
 * Exception whose numeric code lets callers branch on the cause of a failed download: the
 * constants are the codes the downloader sets, and any other value is an HTTP status such as 404.
 */
package com.android.adownload;

/**
 * 下载失败的原因。code: 6 写入文件失败，2 创建文件失败，-1 磁盘空间不足，
 * 1 网络错误，其它为服务器返回的HTTP状态码。
 */
public class DownloadException extends Exception {

    public static final int DISK_FULL = -1;
    public static final int NETWORK = 1;
    public static final int CREATE_FILE = 2;
    public static final int WRITE_FILE = 6;

    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "DownloadException[" + code + "] " + getMessage();
    }
}
