/*
 * Shows an animated splash screen, checks storage, seeds the database on first install, then moves
 * on to the guide or template screen. onCreate starts a worker thread. On a new install that
 * thread unzips the bundled template archive into templateDir and then calls initTemplateData. The
 * preference "app_newuser" and the static initDone flag decide whether this seeding runs and how
 * long the splash stays before startNextActivity is posted back to the main thread. templateDir
 * must be set before the worker starts, because both unzipTemplate and initTemplateData build
 * paths from it.
 */
package com.syvizo.album.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvizo.album.AlbumInfo;
import com.syvizo.album.R;
import com.syvizo.album.common.Sharedp;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.db.entity.TemplateDownload;
import com.syvizo.album.util.Alog;
import com.syvizo.album.util.ESDUtils;
import com.syvizo.album.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

public class LogoActivity extends Activity {

	private SharedPreferences prefs = null;

	boolean newUser;

	/**
	 * Static, so it stays true for the life of the process; a relaunch in the same process skips
	 * seeding and waits 3000 ms.
	 */
	static boolean initDone = false;

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		if (!ESDUtils.hasEnoughSpace(0L)) {
			// Passing null makes the toast fall back to the default low-storage string.
			showToastAndExit(null);
			return;
		}
		setContentView(R.layout.activity_logo);

		// Must be assigned before the worker thread below starts.
		templateDir = ESDUtils.getAppDir(LogoActivity.this, "template");

		final ImageView imageView = (ImageView) findViewById(R.id.iv_logo);

		
		AnimationDrawable anim = (AnimationDrawable) getResources()
				.getDrawable(R.animator.anim_logo);
		imageView.setBackgroundDrawable(anim);
		anim.start();
		
		prefs = Sharedp.getDefault(this);
		newUser = prefs.getBoolean("app_newuser", true);

		if (newUser) {
			Alog.info2("新安装用户,清理缓存..");
			AlbumInfo.ALBUM.asyncCleanCache("bytes", "download");
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				//加载数据
				long delay = 0;
				// A new user gets no extra delay, because the unzip and database work already held
				// the splash. If unzipTemplate fails, "app_newuser" stays true, so the next cold
				// start tries again.
				if (!initDone) {
					if (newUser) {
						Alog.info2("new user,initbasedata...unzip template..");
						if (unzipTemplate()) {
							initTemplateData();
							prefs.edit().putBoolean("app_newuser", false).commit();
						}
					} else {
						delay = 3000;
					}
					initDone = true;
				}else{
					delay = 3000;
				}
				
				// The posted runnable runs startNextActivity on the main thread, because the
				// Handler was created in onCreate.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startNextActivity();
					}
				}, delay);
				
			}
		}).start();
	}

	/**
	 * Opens GuideActivity until the "isshow" flag in the "show_guide" preferences is true, then
	 * opens TemplateActivity. It calls finish so that Back does not return to the splash.
	 */
	final void startNextActivity() {
		// 判断用户是否是初次进入应用
		SharedPreferences pre = getSharedPreferences("show_guide",
				MODE_PRIVATE);
		boolean guideShown = pre.getBoolean("isshow", false);
		Intent intent = new Intent();
		if (!guideShown) {
			intent.setClass(this, GuideActivity.class);
		} else {
			intent.setClass(this, TemplateActivity.class);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Wipes the photo, album and template tables and templateMaps first, so a rerun does not
	 * create duplicates. It then saves six built-in templates.
	 */
	final void initTemplateData() {
		PhotoBean.deleteAll(PhotoBean.class);
		AlbumBean.deleteAll(AlbumBean.class);
		TemplateBean.deleteAll(TemplateBean.class);
		templateMaps.clear();

		Map<String, String> map = new HashMap<String, String>();
		map.put("templateId", "001");
		map.put("name", "岁月如歌");
		map.put("pos", "10");
		map.put("zipurl", "");
		map.put("size", "0");
		map.put("icon", "file://" + templateDir.getAbsolutePath()
				+ "/001_岁月如歌" + "//bigicon.png");
		templateMaps.add(map);

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("templateId", "002");
		map1.put("name", "时光蜜语");
		map1.put("pos", "20");
		map1.put("zipurl", "");
		map1.put("size", "0");
		map1.put("icon", "file://" + templateDir.getAbsolutePath()
				+ "/002_时光蜜语" + "//bigicon.png");
		templateMaps.add(map1);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("templateId", "003");
		map2.put("name", "My style");
		map2.put("pos", "30");
		map2.put("zipurl",
				"http://templates.example:5000/apkf/group1/M00/00/00/rBASDlWo12GAPDxzACtRVRL6zA8563_big.zip");
		map2.put("size", "2838869");
		map2.put("icon", "file://" + templateDir.getAbsolutePath()
				+ "/bigicon3.png");
		templateMaps.add(map2);

		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("templateId", "004");
		map3.put("name", "一起去旅行");
		map3.put("pos", "40");
		map3.put("zipurl",
				"http://templates.example:5000/apkf/group1/M00/00/00/rBASDlWvXjKAefnfACuVygo2nuc929_big.zip");
		map3.put("size", "2856394");
		map3.put("icon", "file://" + templateDir.getAbsolutePath()
				+ "/bigicon4.png");
		templateMaps.add(map3);

		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("templateId", "005");
		map4.put("name", "夜的狂想曲");
		map4.put("pos", "50");
		map4.put("zipurl",
				"http://templates.example:5000/apkf/group1/M00/00/00/rBASDlWo16uAPyrVACqud-kVNng762_big.zip");
		map4.put("size", "2797175");
		map4.put("icon", "file://" + templateDir.getAbsolutePath()
				+ "/bigicon5.png");
		templateMaps.add(map4);

		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("templateId", "006");
		map5.put("name", "趣味涂鸦");
		map5.put("pos", "60");
		map5.put("zipurl",
				"http://templates.example:5000/apkf/group1/M00/00/00/rBASDlWvXjyAbn9MADOBvRDBGm4466_big.zip");
		map5.put("size", "3375549");
		map5.put("icon", "file://" + templateDir.getAbsolutePath()
				+ "/bigicon6.png");
		templateMaps.add(map5);

		// Each template gets price 0, version 1, and an example album id equal to its template id.
		for (Map<String, String> tmap : templateMaps) {
			TemplateBean template = new TemplateBean();
			template.setTemplateId(tmap.get("templateId"));
			template.setName(tmap.get("name"));
			template.setTemplateImgUrl(tmap.get("icon"));
			template.setTemplateUrl(tmap.get("zipurl"));
			template.setPos(Integer.parseInt(tmap.get("pos")));
			// 价格直接设置为0
			template.setPrice(0.00f);
			template.setVersion(1L);
			template.setFrameSize(1);
			template.setMaxSize(10);
			template.setExampleAlbumId(template.getTemplateId());
			template.save();
			Alog.info2("初始化模板:" + template.getTemplateId() + "_"
					+ template.getName() + ",path:"
					+ templateDir.getAbsolutePath());

			// Only 001 and 002 ship inside the bundled archive. Every other template is recorded
			// as a pending download with zero size and zero downloaded bytes, and gets no album.
			if (!"001".equals(template.getTemplateId())
					&& !"002".equals(template.getTemplateId())) {
				TemplateDownload td = new TemplateDownload(
						template.getTemplateId(), template.getVersion());
				td.setName(template.getName());
				td.setUrl(template.getTemplateUrl());
				td.setFilesize(0);
				td.setDownloadedByte(0);
				td.save();
				continue;
			}

			// The folder name is "<templateId>_<name>", for example "001_岁月如歌". This matches the
			// icon paths set above.
			File tempalteFolder = new File(templateDir.getAbsolutePath() + "/"
					+ template.getTemplateId() + "_" + template.getName());

			AlbumBean ab = new AlbumBean();
			ab.setType(0);
			ab.setTemplateId(template.getTemplateId());
			ab.setAlbumId(template.getExampleAlbumId());
			ab.setPhotoList(new ArrayList<PhotoBean>());
			Alog.info2("初始化模板[" + template.getTemplateId() + "]相册:"
					+ tempalteFolder.getAbsolutePath());

			// Index 0 is padding; photo indices 1 through 10 pick a date from these arrays.
			int year[] = { 0, 2006, 2006, 2007, 2007, 2008, 2008, 2009, 2009,
					2010, 2010 };
			int month[] = { 0, 3, 9, 2, 12, 5, 11, 2, 7, 1, 11 };
			int day[] = { 0, 19, 16, 1, 7, 25, 11, 8, 20, 13, 6 };

			// Expects the unzipped "<folder>/album" directory to exist and to contain files named
			// "<index>_<description>".
			for (File f : new File(tempalteFolder, "album").listFiles()) {
				String fname = f.getName();
				if (".DS_Store".equals(fname)) {
					f.delete();
					continue;
				}
				PhotoBean pb = new PhotoBean();
				int i = Integer.valueOf(StringUtils.substringBeforeLast(fname,
						"_"));
				// Take a file "3_text": it maps to year 2007, month index 1 and day 0. The lenient
				// Date constructor rolls day 0 back to the last day of the previous month, giving
				// 31 January 2007.
				pb.setDatetaken(new Date(year[i] - 1900, month[i] - 1, day[i] - 1).getTime());
				pb.setData(tempalteFolder + "/album/" + fname);
				pb.setPosition(i);
				pb.setDescription(StringUtils.substringAfterLast(fname, "_"));
				pb.save();
				ab.getPhotoList().add(pb);
			}
			ab.save();
		}
	}

	File templateDir = null;
	/**
	 * Shared with initTemplateData, which clears and refills it on every call.
	 */
	List<Map<String, String>> templateMaps = new ArrayList<Map<String, String>>();

	/**
	 * Copies the "template.zip" asset into the app directory, extracts it into templateDir, then
	 * deletes the copy. Any exception returns false, so the caller skips seeding and leaves the
	 * new-user flag set.
	 */
	final boolean unzipTemplate() {
		try {
			File dir = ESDUtils.getAppDir(LogoActivity.this, "");
			FileUtils.copyAssetsFile(this, "template.zip", new File(dir,
					"template.zip"));
			FileUtils.unZipFile(
					new File(dir, "template.zip").getAbsolutePath(),
					templateDir.getAbsolutePath());
			File file = new File(dir, "template.zip");
			if (file.exists())
				file.delete();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void showToastAndExit(String errormsg) {
		Toast.makeText(
				this,
				errormsg == null || errormsg.isEmpty() ? getString(R.string.no_enough_sd_memory)
						: errormsg, Toast.LENGTH_LONG).show();
		// Closes the activity 3000 ms after the toast, giving the user time to read it.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				finish();
			}

		}, 3000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the splash at once instead of waiting for the delayed transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
