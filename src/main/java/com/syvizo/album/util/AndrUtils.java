/*
 * Reads device, telephony, network and package facts from Android system services. Each telephony
 * getter goes through getTelephonyManager, and a failure is caught and returned as 0 or null.
 * getLac and getCellID take the application context from AlbumInfo instead of a passed one.
 * getPhoneId chains three sources, and the RAM and storage sizes are reported in whole megabytes.
 */
package com.syvizo.album.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.syvizo.album.AlbumInfo;

/**
 * Device and package facts read at start (AlbumInfo). None throws: what can't be read is 0, "" or
 * null.
 */
@SuppressWarnings("deprecation")
public class AndrUtils {

	public static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static int getVersionCode(Context context) {
		try {
			// Reads with flags 0; any exception, such as an unknown package, gives 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static int getSdkVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	public static String getImsi(Context context) {
		try {
			// A missing phone-state permission throws a SecurityException, which is caught here
			// and gives null.
			return getTelephonyManager(context).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getImei(Context context) {
		try {
			return getTelephonyManager(context).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	private static GsmCellLocation getGsmCell() {
		try {
			// On a network whose cell location is not a GsmCellLocation, the cast throws and the
			// result is null.
			return (GsmCellLocation) getTelephonyManager(AlbumInfo.getContext()).getCellLocation();
		} catch (Exception e) {
			return null;
		}
	}

	public static char getLac() {
		GsmCellLocation cell = getGsmCell();
		// The cast to char keeps only the low 16 bits, so a LAC of 70000 becomes 4464 and -1
		// becomes 65535.
		return cell == null ? 0 : (char) cell.getLac();
	}

	public static char getCellID() {
		GsmCellLocation cell = getGsmCell();
		// The same 16-bit cut applies to the cell id.
		return cell == null ? 0 : (char) cell.getCid();
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/** The network operator is MCC (3 digits) then MNC. */
	public static int getMcc(Context context) {
		try {
			// For "46001" the first three characters give 460. A string shorter than three
			// characters throws and gives 0.
			return Integer.parseInt(getTelephonyManager(context).getNetworkOperator().substring(0, 3));
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getMnc(Context context) {
		try {
			// Everything after the MCC is parsed, so leading zeros drop: "46001" gives 1 and
			// "310260" gives 260.
			return Integer.parseInt(getTelephonyManager(context).getNetworkOperator().substring(3));
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** IMEI, else the Wi-Fi MAC, else ANDROID_ID. */
	public static String getPhoneId(Context context) {
		String id = getImei(context);
		// isEmpty treats null and "" alike, so either one falls through to the next source.
		if (TextUtils.isEmpty(id)) {
			id = getMacAddress(context);
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** Total RAM in MB. */
	public static int getRamSize(Context context) {
		try {
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
			// totalMem is in bytes; 3221225472 / 1048576 gives 3072.
			return (int) (info.totalMem / (1024 * 1024));
		} catch (Exception e) {
			return 0;
		}
	}

	/** Internal storage size in MB. */
	public static int getRomSize(Context context) {
		// Bytes of the data partition, divided with truncation, so a partial megabyte is dropped.
		return (int) (Environment.getDataDirectory().getTotalSpace() / (1024 * 1024));
	}
}
