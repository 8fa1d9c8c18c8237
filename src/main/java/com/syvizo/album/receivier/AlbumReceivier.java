/*
 * Turns system broadcasts into event-bus posts. Boot and media removal post an unmounted
 * SDCardEvent, and media mounted posts a mounted one. Screen off and on post a ScreenStateEvent, a
 * home-key close-dialogs broadcast posts HomeKeyPressedEvent, and a time change re-arms the
 * application timer. The other actions matched here do nothing, and each branch runs inside one
 * try block that prints any exception.
 */
package com.syvizo.album.receivier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvizo.album.AlbumApplication;
import com.syvizo.album.AlbumInfo;
import com.syvizo.album.common.PowerSparer;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.HomeKeyPressedEvent;
import com.syvizo.album.eventbus.event.SDCardEvent;
import com.syvizo.album.eventbus.event.ScreenStateEvent;

public class AlbumReceivier extends BroadcastReceiver {

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS carries this extra key. Only the value homekey counts as a
     * home-key press; any other reason is ignored.
     */
    final String reasonKey = "reason";
    final String homeKeyValue = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action makes the first equals call throw, and the catch below prints it, so
        // nothing is posted.
        String action = intent.getAction();
        try{
            // 开机启动
            if (action.equals(android.content.Intent.ACTION_BOOT_COMPLETED)) { // boot
                // Boot is handled like a removed card. The return skips every other check.
                this.sendSdCardEvent(context, false);
                return;
            }

            // 剩余电量发生变化
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // 不做处理
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) { // 屏幕灭
                // The wake lock is taken before ScreenStateEvent(OFF) is posted; OFF (0) marks screen
                // off and ON (1) marks screen on.
                PowerSparer.acquireWakeLock();
                BusProvider.get().post(new ScreenStateEvent(ScreenStateEvent.OFF));
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) { // 屏幕亮
                BusProvider.get().post(new ScreenStateEvent(ScreenStateEvent.ON));
            } else if (action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL) ||
                    action.equals(Intent.ACTION_MEDIA_REMOVED) ||
                    action.equals(Intent.ACTION_MEDIA_SHARED) ||
                    action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                this.sendSdCardEvent(context, false);
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                this.sendSdCardEvent(context, true);
            } else if (action.equals(Intent.ACTION_USER_PRESENT) ||
                    action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED) ||
                    action.equals(Intent.ACTION_SHUTDOWN)) {
                // 用户已解锁，应用数据被清除，机器关闭：不做处理
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) { // 用于监听home键
                String reason = intent.getStringExtra(reasonKey);
                // The null check comes first because the extra may be absent.
                if (reason != null && reason.equals(homeKeyValue)) { // HOME 键
                    BusProvider.get().post(new HomeKeyPressedEvent());
                }
            } else if (action.equals(Intent.ACTION_TIME_CHANGED)){ // 时间改变
                if(AlbumInfo.isInited()) // 初始化完成后才恢复定时器
                    AlbumApplication.getInstance().getTimer().reput();
            }
            else if ("android.hardware.usb.action.USB_STATE".equals(action)) {
                // The connected flag is read and its value dropped, so this branch has no other
                // effect.
                Bundle extras = intent.getExtras();
                // USB连接状态只读取，不做处理
                extras.getBoolean("connected", false);
            }
        }catch(Exception e){
            // Printing instead of rethrowing keeps an exception from a subscriber or helper from
            // escaping onReceive.
            e.printStackTrace();
        }
    }

    /**
    * 发送SD卡挂载状态事件
    * @param context
    * @param mount 是否已挂载
    */
    private void sendSdCardEvent(Context context, boolean mount) {
        BusProvider.get().post(new SDCardEvent(context, mount));
    }

}
