/*
 * Holds app-wide constants plus some mutable shared state: the server base address, the share
 * address, the session id and the share list. getHttpUrl falls back to a built-in address when
 * none was set. resetParam can replace it with the address that Environment reads, so calls made
 * before resetParam return the default. delAlbumDataCache deletes the cached bytes file named by
 * getAlbumCacheKey.
 */
package com.syvizo.album.common;

import com.syvizo.album.AlbumInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Constants {

    public static final String DBNAME = "syvizo.album.db";

    private Constants() {
    }

    public static String SESSION_ID = null;
    public static final int DELETE_TASK = 1;
    /**
     * One hour in milliseconds is 3,600,000. The 48-hour and 12-hour intervals built from it are
     * 172,800,000 and 43,200,000, both within int range.
     */
    public static final int TIME_1HOUR = 3600 * 1000;
    public static final int ALBUM_UPDATE_ID = 2;
    public static final int AUTO_CREATE_ALBUM_MAX_COUNT = 30;
    /**
     * 时间间隔未同步时 全部同步
     */
    public static final int TIME_SYNC_ALL_INTERVAL = TIME_1HOUR * 48;

    /**
     * 相册缓存时间
     */
    public static final int TIME_ALBUM_CACHE_TIME = TIME_1HOUR * 12;

    public static final String ACTION_ADD = "add";
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_EDIT = "edit";
    public static final String ACTION_HELPER = "helper";

    public static final String STR_CODE = "utf-8";

    /**
     * 后台服务
     */
    public static final String DOWNLOAD_ACTION = "com.syvizo.album.action" + ".download.SERVICE_DOWN";
    /**
     * 分组
     */
    public static final String GROUP_NAME_RECOMMEND = "文件夹";

    public static final String GROUP_NAME_YEAR = "年";

    public static final String GROUP_NAME_MONTH = "月";

    public static final String GROUP_NAME_DAY = "日";

    private static String httpUrl = null;

    private static String shareAppUrl = null;
    /**
     * 相册更新_请求视图
     */
    public static final int ALBUMUPDATE_DIALOG_WHAT = 3;

    public final static int ACTIVITY_RESULT_LOGINED = 8000;

    public final static int ACTIVITY_RESULT_REGISTERED = 8001;

    public final static int ACTIVITY_RESULT_FINDPWD = 8002;

    public final static String SHARE_APP_ADDRESS = "http://www.photo-share.example/album/share_app";

    /**
     * 检查版本
     */
    public static final int DIALOG_CHECK_VERSION = 4;
    /**
     * 服务器返回正确信息
     */
    public static final int DATA_SUCCESS = 2000;

    public static final String getHttpUrl() {
        // A blank httpUrl (null, empty or whitespace) is replaced by the default and stored, so
        // later calls return the cached value.
        return StringUtils.isNotBlank(httpUrl) ? httpUrl : (httpUrl = "http://www.photo-share.example:5000");
    }

    public static final String getShareAppUrl() {
        // Same lazy pattern: the share address is filled from SHARE_APP_ADDRESS on first use.
        return StringUtils.isNotBlank(shareAppUrl) ? shareAppUrl : (shareAppUrl = (Constants.SHARE_APP_ADDRESS));
    }

    //是否切换到真实环境
    public static final boolean isActualNetwork = true;

    public static final boolean isNeedUpdateTemplate = true;

    /**
     * The reference is final but the contents are mutable; ExitEvent clears this list.
     */
    public static final List<Integer> shareList = new ArrayList<Integer>();

    public static boolean isInitiativeUpdateApp = false;

    public static final int PHOTO_POS_SPACE = 500;

    public static final String getAlbumCacheKey(String albumId) {
        // For example, album id "42" gives the key "album_data_42".
        return "album_data_" + albumId;
    }

    public static final void delAlbumDataCache(String albumId) {
        // A blank id returns without touching any file, so the bare key prefix is never used as a
        // path.
        if(StringUtils.isBlank(albumId)) {
            return ;
        }

        try {
            // The key is appended directly to the byte-cache directory path, with no separator
            // added.
            File cacheFile = new File(AlbumInfo.ALBUM.getBytesFullPath() + getAlbumCacheKey(albumId));
            if (null != cacheFile && cacheFile.exists()) {
                cacheFile.delete();
            }
        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    public static final void resetParam() {
        Environment.Env env = Environment.getEnv();
        // Overrides only when the environment file gave a non-blank address other than the DEFAULT
        // placeholder; otherwise httpUrl keeps its current value.
        if (null != env && StringUtils.isNotBlank(env.address) && !Environment.DEFAULT.equalsIgnoreCase(env.address)) {
            httpUrl = env.address;
        }

    }
}
