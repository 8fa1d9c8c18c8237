/*
 * Contract for starting one template download or all of them, plus shared string keys, an action
 * value and a batch constant.
 */
package com.syvizo.album.template.download;

import com.syvizo.album.db.entity.TemplateDownload;

/**
 * 应用下载帮助接口
 */
public interface IDownloadHelper {
	int BATCH_START = 4;
	String TAG_BATCH = "infos:beatch";
	/**
	 * 应用下载动作
	 */
	String ACTION_DOWNLOAD = "download";
	String TAG_ACTION = "info:action";
	/**
	 * 版本号标签
	 */
	String TAG_VERSIONCODE = "info:vercode";
	/**
	 * 模板标签
	 */
	String TAG_TEMPLATE = "info:template";
	String TAG_AUTODOWNLOAD = "info:autodownload";

	/**
	 * 下载单个应用
	 */
	void start(TemplateDownload appDownload);

	/**
	 * 下载所有的应用
	 */
	void startAll();
}
