package com.syvizo.album.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 外部存储(SD卡)
 */
public class ESDUtils {

	/** The external storage root, or null when it is not mounted. */
	public static File getSdcardDir() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : null;
	}

	/** False when the card is not mounted or writable, or has less than bytes free. */
	public static boolean hasEnoughSpace(long bytes) {
		File sd = getSdcardDir();
		return sd != null && sd.canWrite() && sd.getUsableSpace() >= bytes;
	}

	/**
	 * The app's working dir plus name, created if missing: on the card when it is mounted, else
	 * in internal storage.
	 */
	public static File getAppDir(Context context, String name) {
		File base = getSdcardDir() != null ? context.getExternalFilesDir(null) : null;
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, name);
		dir.mkdirs();
		return dir;
	}
}
