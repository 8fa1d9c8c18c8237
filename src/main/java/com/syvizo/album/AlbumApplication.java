/*
 * Sets up app-wide services for the UI process and hands them out through a static instance.
 * onCreate checks the process name from getProcessName. Only in the "com.syvizo.album" process
 * does it run initSettings, register the broadcast receivers and event bus, build the bitmap cache
 * and start the two services, and only there does inited become true. The request queue, database,
 * download provider, byte cache and timer are built lazily by their getters and kept in fields.
 * onEventMainThread copies network events into AlbumInfo.PHONE, and onTerminate finishes
 * activities, dismantles the timer and closes the database.
 */
package com.syvizo.album;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.timebomb.ITimeBomb;
import android.timebomb.TimeBombService;
import android.util.Log;

import com.android.adownload.DownloadImpl;
import com.android.adownload.IDownloadProvider;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ext.cache.BitmapCache;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.syvizo.album.acache.ByteCache;
import com.syvizo.album.common.ActivityStack;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.NetStateEvent;
import com.syvizo.album.net.INetState;
import com.syvizo.album.net.NetState;
import com.syvizo.album.receivier.AlbumReceivier;
import com.syvizo.album.receivier.NetChangeReceiver;
import com.syvizo.album.util.AndrUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 1、每个进程创建一个应用实例,UI进程为主进程
 */
public class AlbumApplication extends BaseApplication {
	
    /**
     * Built and started on the first getRequestQueue call and reused after that; null until then.
     */
    private RequestQueue requestQueue;//网络请求队列
    private static AlbumApplication instance;//单例
    private BitmapCache lruBitmapCache;//图片缓存队列
    /**
     * Volatile because getTimer creates it with double-checked locking, and reads outside the lock
     * must see the assigned reference.
     */
    private volatile ITimeBomb timer;//定时器
    private AlbumReceivier receiver;
    /**
     * Static flag read through isInited. It is set true in onCreate after the caches are built,
     * set false in onTerminate, and stays false in non-UI processes.
     */
    private static boolean inited = false;//是否已初始化
    private INetState netState;//网络状态类
    /**
     * Stays -1 when the package lookup in initSettings throws NameNotFoundException.
     */
    private int versionCode = -1;
    private IDownloadProvider downloadProvider;//下载提供者
    private SQLiteDatabase sqLiteDatabase;//数据库
    private ByteCache byteCache;
    
    
    @Override
    public void onCreate() {
    	super.onCreate();
        // instance is set before the process check, so getInstance() returns this object in every
        // process, but the fields below are filled only in the process named "com.syvizo.album".
        instance = this;
        Log.e("getCurProcessName", String.valueOf(getProcessName(instance)));
        // getProcessName can return null, so equals is called on the literal rather than on the
        // result.
        if("com.syvizo.album".equals(getProcessName(instance))){//ui进程初始化
        	receiver = new AlbumReceivier();
        	// Kept false while settings, receivers and the cache are set up, so isInited reports
        	// not ready until setup completes.
        	inited = false;
        	initSettings();//初始化应用基本设置数据
            registerReceivers();//注册广播事件
            
            //图片缓存
            lruBitmapCache = new BitmapCache(this, AlbumInfo.ALBUM.getBytesPath());
            inited = true;
        	Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);
        	Umeng.onApplicationCreate(this);
        	
        	Intent intent = new Intent(this, YoukuUploadService.class);
            intent.setAction("login_youku");
            startService(intent);
            
            startService(new Intent(this, RecordService.class));
        }
    }

	/**
	 * Returns the cached handle while it is open. Before first use, or after it has been closed as
	 * onTerminate does, it opens or creates syvizo.album.db in private mode again.
	 */
	public  SQLiteDatabase getSQLite() {
		if(sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
			sqLiteDatabase = openOrCreateDatabase("syvizo.album.db", MODE_PRIVATE, null);
		}
		return sqLiteDatabase;
	}

	@Override
    public void onLowMemory() {
    	// 强制释放内存缓存; only the UI process has one
    	if(lruBitmapCache != null) lruBitmapCache.clear();
        // The bitmap cache is cleared before the base class logs the heap limit.
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
    	/**
    	 * 1.解绑定事件
    	 * 2.置初始化标识为false 
    	 * 3.销毁定时器
    	 * 4.关闭数据库
    	 */
        CrashHandler.log("onTerminate");
        ActivityStack.finishAll();//结束所有activity
        BusProvider.get().unregister(this);
        inited = false;
        if(timer != null) {
        	timer.dismantle();
        }
        // Cleared even when it was already null, so a later getTimer call builds a fresh
        // TimeBombService.
        timer = null;
        // The field keeps the closed handle; getSQLite sees isOpen false and reopens the database.
        if(sqLiteDatabase != null) sqLiteDatabase.close();
        super.onTerminate();
    }
    
    /**
     * 应用是否初始化成功。
     * @return
     */
    public final static boolean isInited() {
    	return inited;
    }
    
    /**
     * 获取下载
     * @return
     */
    public IDownloadProvider getDownloadProvider() {
    	// Not synchronized: the provider is built on the first call and that same object is
    	// returned afterwards.
    	if(downloadProvider == null) {
    		downloadProvider = new DownloadImpl(this);
    	}
    	return downloadProvider;
    }
    
    /**
     * Runs only from onCreate in the UI process. AlbumInfo.build here records the calling thread
     * as the UI thread and fills PHONE and ALBUM before the receivers and the cache that read
     * ALBUM paths.
     */
    private void initSettings() {
    	VolleyLog.DEBUG = true;//设置打开log
        System.setProperty("logLevel", "all");//设置log等级
        System.setProperty("logPath", "");//设置log文件
        MobclickAgent.setDebugMode(false);//友盟统计调试模式
        new CrashHandler(this);//创建默认捕捉异常管理器
        Log.d("Application", "已初始化基本设置!");
        
        //初始化应用基本信息
        AlbumInfo.build(this);
        Log.d("Application", "已初始化AlbumInfo基本信息!");
        netState = new NetState();
        Log.d("Application", "已初始化网络!");
        
        try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			Log.d("", "当前应用版本号："+versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }

    /**
     * 获取 RequestQueue
     */
    public final RequestQueue getRequestQueue() {
    	// build also creates the bytes directory on the sdcard, which the disk cache below writes
    	// into, so this lets a process that skipped initSettings use the queue.
    	if(!AlbumInfo.isInited()) {
    		AlbumInfo.build(this);
    	}
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new DiskBasedCache(new File(AlbumInfo.ALBUM.getBytesFullPath())), new BasicNetwork(new HurlStack()));
            // Started once, when built, so callers never start it themselves.
            requestQueue.start(); //开启请求队列
        }
        return requestQueue;
    }
    
    /**
     * Every system broadcast below goes to the single AlbumReceivier created in onCreate, so
     * receiver must be assigned before this runs.
     */
    private void registerReceivers() {
    	 // 注册一个监听 相关事件的Receiver
        IntentFilter intentFilter = new IntentFilter();
        // 存储卡状态变化
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // The media intents carry file: URIs, and a filter without a matching data scheme would
        // not match them.
        intentFilter.addDataScheme("file");
        registerReceiver(receiver, intentFilter);
        
        //系统屏幕点亮监听
        IntentFilter screenOnFilter = new IntentFilter();
        screenOnFilter.addAction("android.intent.action.SCREEN_OFF"); 
        screenOnFilter.addAction("android.intent.action.SCREEN_ON"); 
        registerReceiver(receiver, screenOnFilter);
        
        //系统相关对话框
        IntentFilter systemDialogFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(receiver, systemDialogFilter);
        
      //电池状态
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering also delivers the current battery state
        // at once.
        registerReceiver(receiver, batteryFilter);
        
        //系统时间
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(Intent.ACTION_DATE_CHANGED);
        timeFilter.addAction("pushBrost");
        registerReceiver(receiver, timeFilter);
        
        //网络变化: NetState reposts the sticky NetStateEvent, which onEventMainThread receives
        registerReceiver(new NetChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // registerSticky also delivers the last posted NetStateEvent immediately, so the network
        // type is set without waiting for a change.
        BusProvider.get().registerSticky(this);
    }
    
    /**
     * 处理 网络状态改变消息
     * @param msg
     */
    public void onEventMainThread(NetStateEvent msg) {
    	// Events arriving before AlbumInfo is built, or with no connection, leave PHONE unchanged,
    	// so the last type is kept. A wifi event sets netType 0 and netType2 -1. A mobile event
    	// sets netType 1 and sets netType2 to the telephony network type, leaving netType2 as it
    	// was if no TelephonyManager is returned.
    	if(AlbumInfo.isInited() && msg.isEnabled) {//初始化完成
    		if(msg.isWifi) {//wifi 网络类型
    			AlbumInfo.PHONE.netType = 0;
    			AlbumInfo.PHONE.netType2 = -1;
    		}else {
    			AlbumInfo.PHONE.netType = 1;
    			TelephonyManager tel = AndrUtils.getTelephonyManager(this);
    			if(tel != null) {
    				AlbumInfo.PHONE.netType2 = tel.getNetworkType();
    			}
    		}
    	}
    }
    
    /** 
     * get current process name 
     *  
     * @param context 
     * @return  
     */  
    public String getProcessName(Context context) {  
    	// Scans the running app processes for the current pid and returns null when none matches.
    	int pid = android.os.Process.myPid();
    	ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
    		if (appProcess.pid == pid) {
    			return appProcess.processName;
    		}
    	}
    	return null;
    }
    
    /**
     * 获取定时器 线程安全
     * @return
     */
    public final ITimeBomb getTimer() {
    	// The unsynchronized check skips the lock once the timer exists. The second check inside
    	// the lock stops two threads that both passed the first check from each creating a
    	// TimeBombService.
    	if(timer == null) {
    		synchronized (AlbumApplication.class) {//同步线程锁
				if(timer == null) {
					Log.d("", "init TimeBombService..");
					this.timer = new TimeBombService();
				}
			}
    	}
		return timer;
	}
    
    /**
     * Null outside the UI process, because only onCreate there builds the cache.
     */
    public  BitmapCache getLruBitmapCache() {
    	return lruBitmapCache;
    }
    
    /**
     * Assigned at the start of onCreate in every process.
     */
    public static AlbumApplication getInstance() {
    	
    	return instance;
    }
    
    /**
     * Null outside the UI process, where initSettings does not run.
     */
    public INetState getNetState() {
    	return netState;
    }

	/**
	 * Not synchronized; the first caller in any process builds the cache.
	 */
	public ByteCache getByteCache() {
		if(byteCache == null) {
			// Created on first use. init receives the relative bytes path, not the full
			// sdcard path.
			byteCache = new ByteCache(100);
			byteCache.init(this, AlbumInfo.ALBUM.getBytesPath());
		}
		return byteCache;
	}
}
