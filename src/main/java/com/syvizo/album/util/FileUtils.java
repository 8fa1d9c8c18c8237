package com.syvizo.album.util;

import android.content.Context;
import android.content.res.AssetManager;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

	public static void createDir(String path) {
		new File(path).mkdirs();
	}

	/** Deletes the file or folder with everything in it. */
	public static void removeDir(String path) {
		org.apache.commons.io.FileUtils.deleteQuietly(new File(path));
	}

	/** Copies source to destination; a failure is printed and leaves no partial copy. */
	public static void copyTo(String destination, String source) {
		try {
			org.apache.commons.io.FileUtils.copyFile(new File(source), new File(destination));
		} catch (IOException e) {
			e.printStackTrace();
			new File(destination).delete();
		}
	}

	/** The whole asset as UTF-8 text; "" when it can't be read. */
	public static String readStringFromAsset(AssetManager assets, String name) {
		InputStream in = null;
		try {
			in = assets.open(name);
			return IOUtils.toString(in, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	public static void copyAssetsFile(Context context, String assetName, File dest) throws IOException {
		org.apache.commons.io.FileUtils.copyInputStreamToFile(context.getAssets().open(assetName), dest);
	}

	/** Extracts every entry under destDir, keeping the archive's own folders. */
	public static void unZipFile(String zipPath, String destDir) throws IOException {
		ZipFile zip = new ZipFile(zipPath);
		try {
			for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
				ZipEntry entry = en.nextElement();
				File out = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				FileOutputStream fos = new FileOutputStream(out);
				try {
					IOUtils.copy(in, fos);
				} finally {
					IOUtils.closeQuietly(in);
					fos.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
