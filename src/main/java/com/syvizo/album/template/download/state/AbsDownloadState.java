/*
 * Base of a state pattern in which each TemplateDownload holds one state object. Transition
 * methods do nothing by default. Subclasses override the moves allowed from their state: they
 * replace the record's state and call the same method on the new object. The status codes are wait
 * 0, init 1, failure 3, finished 4 and downloading 11, and the is* checks compare getStateCode
 * against them.
 */
package com.syvizo.album.template.download.state;

import com.syvizo.album.db.entity.TemplateDownload;

public abstract class AbsDownloadState {
	/***
	 * 刚创建
	 */
	public static final int STATUS_INIT = 1;
	/***
	 * 下载完成
	 */
	public static final int STATUS_FINISHED = 4;
	/***
	 * 等待下载
	 */
	public static final int STATUS_WAIT = 0;
	/***
	 * 下载失败
	 */
	public static final int STATUS_FAILURE = 3;
	private String stateMessage;

	public boolean isWaitState() {
		return getStateCode() == STATUS_WAIT;
	}

	public boolean isFinishedState() {
		return getStateCode() == STATUS_FINISHED;
	}

	public boolean isFailedState() {
		return getStateCode() == STATUS_FAILURE;
	}

	public boolean isInitState() {
		return getStateCode() == STATUS_INIT;
	}

	public void setAppDownload(TemplateDownload appDownload) {
		this.appDownload = appDownload;
	}

	/**
	 * Must be set before any subclass transition runs, since those dereference it.
	 */
	TemplateDownload appDownload;

	/***
	 * 转入等待下载状态
	 */
	public void waiting() {
	}

	public boolean isDownloadingState() {
		return getStateCode() == STATES_DOWNLOAD;
	}

	public void init() {
	}

	/**
	 * 下载失败的状态转向方法
	 */
	public void fail(String msg) {
	}

	public void finished() {
	}

	public static final int STATES_DOWNLOAD = 11;

	public void downloading() {
	}

	public String getStateMessage() {
		return stateMessage;
	}

	public void setStateMessage(String stateMessage) {
		this.stateMessage = stateMessage;
	}

	/**
	 * Returns getName, such as WAIT or FAIL.
	 */
	@Override
	public String toString() {
		return getName();
	}

	public abstract String getName();

	public abstract int getStateCode();

}
