/*
 * Wraps Umeng's MobclickAgent analytics calls for activity and page tracking, events and error
 * reports. It also builds a device-info JSON string. onApplicationCreate sets session and tracking
 * options once at startup and stores the application. The event id constants at the end name the
 * events passed to onActionEvent.
 */
package com.syvizo.album.common;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syvizo.album.AlbumApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Umeng {


    /**
     * Set in onApplicationCreate.
     */
    private static AlbumApplication application;

    /**
     * 取设备信息
     * device_id依次取设备号、mac地址、android_id
     */
    public static String getDeviceInfo(AlbumApplication application) {
        // Returns JSON with "mac" and "device_id", or null if anything throws. device_id falls
        // back from the telephony id to the MAC address, then to ANDROID_ID, taking the first
        // non-empty value. A null MAC leaves the "mac" key out, since JSONObject drops keys put
        // with null.
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) application
                    .getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager wm = (WifiManager) application
                    .getSystemService(Context.WIFI_SERVICE);

            String device_id = tm.getDeviceId();
            WifiInfo wifi = wm.getConnectionInfo();
            String mac = wifi.getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(application
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 事件
     */
    public static void onActionEvent(Context ctx, String event_id) {
        //统计点击次数
        MobclickAgent.onEvent(ctx, event_id);
    }

    /**
     * 事件.后台可以用此事件id筛选出某个事件标签来查看数据
     *
     * @param event_id 事件ID(SYS_LOGIN)
     * @param label    事件标签(正常登入)
     */
    public static void onActionEvent(Context ctx, String event_id,
                                     String labelKey, String label) {
        //统计点击次数
        HashMap<String, String> map = new HashMap<String, String>();
        // Sends a single label pair, labelKey to label, with the event.
        map.put(labelKey, label);
        MobclickAgent.onEvent(ctx, event_id, map);
    }

    /**
     * 带数值的事件
     */
    public static void onActionEvent(Context ctx, String eventId, int msg) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The event id serves as both the key and the value of its one attribute; msg is sent as
        // the numeric value.
        map.put(eventId, eventId);
        MobclickAgent.onEventValue(ctx, eventId, map, msg);
    }

    /**
     * 事件--标签支持名值对
     */
    public static void onActionEvent(Context ctx, String event_id,
                                     Map<String, String> map) {
        //统计点击次数
        MobclickAgent.onEvent(ctx, event_id, map);
    }

    /**
     * 通用单类型按钮点击
     */
    public static void onBtnClickEvent(Context ctx, String page, String btn) {
        //统计点击次数
        HashMap<String, String> map = new HashMap<String, String>();
        // Every button click goes under the one event id "btn_click_event". The button ("按钮") and
        // page ("页面") are sent as attributes to tell clicks apart.
        map.put("按钮", btn);
        map.put("页面", page);
        MobclickAgent.onEvent(ctx, "btn_click_event", map);
    }

    public static void onActionEvent(Context ctx, String event_id,
                                     Map<String, String> map, int value) {
        //统计点击次数
        MobclickAgent.onEventValue(ctx, event_id, map, value);
    }

    /**
     * **友盟统计接口，Activity生命周期中　用以记录
     */
    public static void onActivityPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    /**
     * **友盟统计接口，Activity生命周期中　用以记录
     */
    public static void onActivityResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    /**
     * **应用启动入口
     *
     */
    public static void onApplicationCreate(AlbumApplication application) {
        Umeng.application = application;
        // 1800000 ms is 30 minutes in the background before a return counts as a new session.
        MobclickAgent.setSessionContinueMillis(1800000L);//后台保活时间
        MobclickAgent.openActivityDurationTrack(false);//不统计为页面
        // 不捕获未处理异常
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    /**
     * **结束页面
     *
     */
    public static void onPageEnd(String page_name) {
        MobclickAgent.onPageEnd(page_name);
    }

    /**
     * **进入页面,页面名只要一致即可
     *
     */
    public static void onPageStart(String page_name) {
        MobclickAgent.onPageStart(page_name);
    }

    /**
     * **报告某错误
     */
    public static void reportCrash(Context ctx, String error) {
        MobclickAgent.reportError(ctx, error);
    }

    public static void reportError(Context ctx, String errPlace, String errType, String errValue) {
        // Only errType reaches the SDK; errPlace and errValue are not sent.
        MobclickAgent.reportError(ctx, errType);
    }

    /**
     * **分析反馈内容
     */
    public static void reportFeedBack(Context ctx, String reply) {
        // The "(用户反馈)" ("user feedback") prefix keeps feedback apart from real errors in the same
        // error report stream.
        MobclickAgent.reportError(ctx, "(用户反馈)" + reply);
    }



    /*==============
     * 事件 
     ______________*/
    //<editor-fold desc="EVENT事件">
    /**
     * 双击后退键退出应用统计
     */
    public static final String EVENT_DOUBLE_CLICK_EXIT = "double_exit";

    /***
     * 后退键点击统计
     */
    public static final String EVENT_ON_BACKPRESSED = "on_backpressed";

    /**
     * 查看相片位图
     */
    public static final String EVENT_LOCAL_PHOTOS_VIEW_BITMAP = "local_photos_view_bitmap";

    // 接收推送开关事件在：Sharedp.java

    /**
     * 新建相册-POC
     */
    public static final String EVENT_POC_CREATE_ALBUM = "poc_create_album";


    public static final String EVENT_ALBUM_PHOTOS_MANAGER_ENTRY = "album_photos_manager_entry";//编辑相片入口

    public static final String EVENT_ALBUM_PHOTOS_MANAGER = "album_photos_manager";//编辑相片

    public static final String EVENT_ALBUM_DELETE = "album_delete";//删除本地相册


    public static final String EVENT_ALBUM_PLAY = "album_play";//播放相册


    //</editor-fold>

}
