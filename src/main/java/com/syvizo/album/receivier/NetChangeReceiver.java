/*
 * Reacts to connectivity broadcasts. Each one sets the DNS cache TTL to 0, notifies the single
 * static INetChangeListener, and reads the sticky NetStateEvent to decide whether the network is
 * usable. When it is usable, reports Wi-Fi and ActivityStack counts no activities, a batch
 * download request goes to DownloadService. The static wifiDownloadStarted flag blocks further
 * starts until a broadcast finds the network unusable.
 */
package com.syvizo.album.receivier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.syvizo.album.AlbumInfo;
import com.syvizo.album.common.ActivityStack;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.NetStateEvent;
import com.syvizo.album.net.INetChangeListener;
import com.syvizo.album.template.download.DownloadService;
import com.syvizo.album.template.download.IDownloadHelper;

import java.security.Security;

public class NetChangeReceiver extends BroadcastReceiver {

    /**
     * One listener is shared by every receiver instance. Setting a new one replaces the old one,
     * and null turns notification off.
     */
    protected static INetChangeListener listener = null;

    public static void setNetChangeListener(INetChangeListener listener) {
        NetChangeReceiver.listener = listener;
    }

    // 通知网络状态改变
    protected void notifyNetChange(Context context) {
        if (listener != null) {
            listener.onNetChange(context);
        }
    }

    /**
     * It is static, so it persists across broadcasts handled by different receiver instances.
     */
    private static boolean wifiDownloadStarted = false; // WIFI下载是否已经被启动的标记

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // 网络连接状态改变
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            // 不缓存域名
            resetDnsCache(context);

            // 获取有效状态
            boolean isEnabled = isNetEnabled(context);

            if (isEnabled) { // 网络可用
                Log.d("onNetConnected", "onNetConnected");

                // 网络可用时，尝试启动WIFI下载
                startDownloadIfWifi(context);
            } else {
                // Clearing the flag here lets the next usable Wi-Fi broadcast start the download
                // again.
                wifiDownloadStarted = false;
            }
        }
    }

    /**
     * 禁用DNS缓存
     * @param context
     */
    private void resetDnsCache(Context context) {
        // A TTL of 0 stops cached lookups from being reused after the network changes.
        System.setProperty("networkaddress.cache.ttl", "0");
        Security.setProperty("networkaddress.cache.ttl", "0");

        // 通知监听者网络状态改变
        this.notifyNetChange(context);
    }

    /**
     * 处于WIFI状态时，自动启动DOWNLOAD服务下载数据
     * @param context
     */
    private void startDownloadIfWifi(Context context) {
        NetStateEvent event = BusProvider.get().getStickyEvent(NetStateEvent.class);
        if (event != null) {
            // 网络变化后只启动一次WIFI下载
            if (event.isWifi) {
                // The flag is set as soon as Wi-Fi is seen, before the activity check. A broadcast
                // that finds activities open therefore still uses up the one start.
                if (wifiDownloadStarted) {
                    return;
                } else {
                    wifiDownloadStarted = true;

                }
            }

            if (event.isWifi && ActivityStack.getActivityCount() <= 0) {

                // The action string and the extra key must match the ones DownloadService.onStart
                // checks.
                Intent intent = new Intent(AlbumInfo.getContext(), DownloadService.class);
                intent.setAction("com.syvizo.album.action.download.SERVICE_DOWN");
                // Batch code 4 (BATCH_START) is the value DownloadService maps to tryAutoDownload.
                intent.putExtra("infos:beatch", IDownloadHelper.BATCH_START);
                context.startService(intent);
            }
        }
    }

    /**
     * 判断当前网络是否可用
     * @param context
     * @return 没有网络状态事件时返回false
     */
    private static boolean isNetEnabled(Context context) {
        // 获取有效状态
        NetStateEvent event = BusProvider.get().getStickyEvent(NetStateEvent.class);
        if (event != null) {
            return event.isEnabled;
        }
        return false;
    }
}
