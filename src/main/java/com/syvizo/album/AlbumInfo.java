/*
 * Holds app-wide device and app information as static singletons: PHONE for device and network
 * details, and ALBUM for version, channel and storage paths. build fills both once from a Context,
 * records the calling thread as the UI thread and resets the Constants params. Later calls do
 * nothing, since no code here clears inited. ALBUM's path helpers join a fixed relative directory
 * to the sdcard or app directory from ESDUtils, and some of them create the directory they return.
 */
package com.syvizo.album;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.android.volley.VolleyLog;
import com.syvizo.album.common.Constants;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.util.AndrUtils;
import com.syvizo.album.util.ESDUtils;
import com.syvizo.album.util.FileUtils;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.lang.StringUtils;

/**
 * 集中存放应用信息的地方
 */
public final class AlbumInfo {
	
	private static boolean inited = false;//信息是否初始化了
	/**
	 * Stored by build; getContext and getTemplatePath read it, so both need build to have run
	 * first.
	 */
	private static Context context;
	/**
	 * Stays -1 until build runs, so before that isRunUiThread is false for every thread, since
	 * Java thread ids are positive.
	 */
	private static long uiThreadId = -1;//UI ID
	
	/**
	 * 是否运行在UI线程
	 */
	public static boolean isRunUiThread(long threadId) {
		return uiThreadId == threadId;
	}
	
	public final static Phone PHONE = new Phone();//手机信息单例
	
	public final static Album ALBUM = new Album();//应用信息单例
	
	public final static Context getContext() {
		return context;
	}
	
	public final static boolean isInited() {
		return inited;
	}
	
	/**
	 * Synchronized together with the inited check so concurrent first calls initialize only once.
	 * Whichever thread makes the first call is recorded as the UI thread.
	 */
	public final static synchronized void build(Context context) {
		if(!inited) {
			AlbumInfo.context = context;
			uiThreadId = Thread.currentThread().getId();
			PHONE.init(context);
			ALBUM.init(context);
			Constants.resetParam();//重置参数
			inited = true;
		}
	}
	
	
	/**
	 * 相册信息
	 */
	public static class Album {
		
		public static final String PACKAGENAME_DEFAULT = "com.syvizo.album";//包名
		public byte CLIENT_TYPE = 0;//终端类型
		public String packageName;//应用包名
		public String channelId;//渠道ID
		public int versionCode;//应用版本code
		public String versionName;//应用版本名称
		/**
		 * Relative to the sdcard root. bytesDir ends with a slash so callers can append names
		 * directly, as getFullAlbumPath and getTempClipFilePath do.
		 */
		private final String albumDir = "/syvizo/com.syvizo.electronic.album";
		private final String bytesDir = albumDir + "/bytes/";
		
		/**
         * 获取模板路径
         */
        public final String getTemplatePath(TemplateBean info) {
        	String path = "";
        	// A null bean yields an empty string. Otherwise the path is the template app dir plus
        	// templateId_name; for example, id 7 named spring gives <templateDir>/7_spring/.
        	if(info == null) return path;
        	path = new File(ESDUtils.getAppDir(context, "template"), info.getTemplateId() + "_" + info.getName()).getAbsolutePath();
        	// getAbsolutePath drops a trailing slash, so one is added back for callers that append
        	// file names.
        	if(!path.endsWith("/")) {
        		path= path +"/";
        	}
        	return path;
        }
        
        /**
         * 相册 图片保存路径 绝对路径
         * @return
         */
        public final String getBytesFullPath() {
        	
        	return ESDUtils.getSdcardDir()+bytesDir;
        }
        
        /**
         * 相册 图片保存路径
         * @return
         */
        public final String getBytesPath() {
        	
        	return bytesDir;
        }

		public final String getTempClipFilePath(){
			// Resolves to a single file named tempclipfile inside the bytes directory.
			return new File(ESDUtils.getSdcardDir(),bytesDir+"tempclipfile").getAbsolutePath();
		}
		public final String getTempRecordFilePath(){
			// Uses Environment's external storage rather than ESDUtils and creates the directory
			// on every call. The trailing slash lets RecordService append its frame file names.
			String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/temp/";
			FileUtils.createDir(path);
			return path;
		}

		public final String getRecordVideoPath(){
			String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/EnjoyPhotos/";
			FileUtils.createDir(path);
			return path;
		}

        
        /**
         * 清除缓存
         * @param dirs相对于程序目录下的相对目录，如“pictures"
         */
        public final void asyncCleanCache(final String... dirs) {
        	// The sdcard is looked up on the calling thread; if it is absent, nothing is removed
        	// and no thread starts. Otherwise the deletion runs on a new thread and this method
        	// returns at once.
        	final File sdcardDir = ESDUtils.getSdcardDir();
        	if(sdcardDir != null) {
        		new Thread(new Runnable() {
        			@Override
        			public void run() {
        				// No arguments, or a null array, remove the whole album directory.
        				// Otherwise only the named subdirectories go, and blank names are skipped;
        				// for example, ("pictures", " ") removes only albumDir/pictures.
        				if(dirs == null || dirs.length == 0) {
        					FileUtils.removeDir(new File(sdcardDir, albumDir).getAbsolutePath());
        					return;
        				}
        				for (String dir : dirs) {
        					if(StringUtils.isNotBlank(dir)) {
        						FileUtils.removeDir(new File(sdcardDir, albumDir + "/" + dir).getAbsolutePath());
        					}
        				}
        			}
        		}).start();
        	}
        }
        
        /**
         * Apk下载路径
         * @return
         */
        public final String getApkDownloadPath() {
        	final File sdcardDir = ESDUtils.getSdcardDir();
        	// Prefers the public Download folder under the sdcard and falls back to the app's own
        	// Download directory from ESDUtils when no sdcard is found.
        	if(sdcardDir != null) {
        		return new File(sdcardDir, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        	}
        	return ESDUtils.getAppDir(context, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        
        
        /**
         * 获取 服务器 统一路径 根目录
         * @return
         */
        public final String getFullAlbumPath(int albumId) {
        	// The bytes path ends with a slash, so album 42 becomes
        	// <sdcard>/syvizo/com.syvizo.electronic.album/bytes/42.
        	String result = new File(getBytesFullPath() + albumId).getAbsolutePath();
        	VolleyLog.d("相册路径 :"+result);
        	return result;
        }
        
        /**
         * 初始化相册信息
         */
        public void init(Context context) {
        	loadChannelId(context);
        	packageName = context.getPackageName();
    		// A blank package name is stored as empty text rather than null.
    		if(StringUtils.isBlank(packageName)) {
    			packageName = "";
    		}
    		versionCode = AndrUtils.getVersionCode(context);
    		versionName = AndrUtils.getVersionName(context);
        	createBytesDir();
        }
        
        /**
         * Returns silently when there is no sdcard. A failed mkdirs is only printed to stderr, so
         * the directory may still be missing afterwards.
         */
        private void createBytesDir() {
        	File sdcardDir = ESDUtils.getSdcardDir();//SD卡
        	if(sdcardDir == null)return;
        	File bytesFile = new File(sdcardDir, bytesDir);
        	if(!bytesFile.exists()) {
        		try{
        			if(!bytesFile.mkdirs()) {
        				System.err.println("create " + bytesDir + " dir fail!");
        			}
        		}catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        }
        
        private void loadChannelId(Context context) {
    		// Any failure, including a missing syvizo_a asset, leaves channelId null.
    		try {
    			channelId = getChannelId(context);
    		}catch(Exception err) {}
    	}
        /**
         * 获取渠道号
         * @return
         * @throws Exception 
         */
        public String getChannelId(Context context) throws Exception {
    		// Reads the whole syvizo_a asset as UTF-8 in one read, sized by available(); an empty
    		// asset gives null. The finally block closes the stream on both the return and the
    		// exception paths.
    		android.content.res.AssetManager am = context.getAssets();
    		InputStream in = am.open("syvizo_a");
    		try {
    		if(0 != in.available()) {
    			byte[] bytes = new byte[in.available()];
    			in.read(bytes);
    			return new String(bytes, "utf-8");
    		}
    		return null;
    		} finally {
    			in.close();
    		}
    	}
	}
	
	/**
	 * 手机客户端信息
	 */
	public static class Phone {
		
		public String brand;
		public String model;
		public int sdk_version_code;
		/** imsi */
		public String imsi;
		/** imei*/
		public String imei;
		public char lac;
		public char cell_id;
		public String mac;
		/**  网络类型 0:wifi  1:移动网络  */
		public char netType;
		
		/**  蜂窝数据互联的网络类型<br> */
		public int netType2;
		
		/**  当前运营商的MCC  */
		public String mcc;
		/** 当前运营商的MNC  */
		public String mnc;
		/** 运营商业务类型      0:移动  1 联通  2电信   */
		public char businessType;
		/**  屏幕宽度 */
		public int width;
		/**  屏幕高度  */
		public int height;
		/**  手机设备ID */
		public String phoneId;
		/** 屏幕密度  0:0.75  1:1  2:1.5  3:其他 */
		public byte density;
		/**
		 * init does not set this field; it fills sdk_version_code instead.
		 */
		public int sdkVerCode;
		/**  RAM大小  */
		public int ramSize;
		/**  ROM容量  */
		public int romSize;
        
		/**
		 * Each value is read once through AndrUtils. netType and netType2 are not set here;
		 * AlbumApplication.onEventMainThread fills them.
		 */
		public void init(Context context) {
			this.brand = AndrUtils.getBrand();
			this.model = AndrUtils.getModel();
			this.sdk_version_code = AndrUtils.getSdkVersionCode();
			this.imsi = AndrUtils.getImsi(context);
			this.imei = AndrUtils.getImei(context);
			this.lac = AndrUtils.getLac();
			this.cell_id = AndrUtils.getCellID();
			this.mac = AndrUtils.getMacAddress(context);
			int mcc = AndrUtils.getMcc(context);
			int mnc = AndrUtils.getMnc(context);
			this.mcc = mcc + "";
			this.mnc = mnc + "";
			// Maps the MNC to a carrier code: 1 gives 1, 2 gives 0 and 3 gives 2. Any other MNC
			// also gives 0, the same code as 2.
			switch (mnc) {
			case 1:
				this.businessType = 1;
				break;
			case 2:
				this.businessType = 0;
				break;
			case 3:
				this.businessType = 2;
				break;
			default: // 未知的运营商
				this.businessType = 0;
				break;
			}
			this.width = AndrUtils.getScreenWidth(context);
			this.height = AndrUtils.getScreenHeight(context);
			this.phoneId = AndrUtils.getPhoneId(context);
			float density = AndrUtils.getDensity(context);
			
			this.ramSize = AndrUtils.getRamSize(context);
			this.romSize = AndrUtils.getRomSize(context);
			
			// Exact float comparison, so only densities of exactly 0.75, 1.0 or 1.5 get codes 0 to
			// 2; 2.0 and 1.33 both map to 3.
			if (density == 0.75F) {
				this.density = 0;
			} else if (density == 1.0F) {
				this.density = 1;
			} else if (density == 1.5F) {
				this.density = 2;
			} else {
				this.density = 3;
			}
			
			// Phone does not override toString, so this logs the default Object text.
			Log.d("PhoneInfo is",this.toString());
		}

		
	}
	
}
