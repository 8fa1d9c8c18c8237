package com.android.volley.utils;

import java.io.File;

public class FileUtils {

	/** Deletes the file or folder with everything in it. */
	public static void deleteFile(String path) {
		org.apache.commons.io.FileUtils.deleteQuietly(new File(path));
	}
}
