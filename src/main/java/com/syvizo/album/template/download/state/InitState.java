/*
 * Starting state for a record. waiting, downloading and fail move it to WaitState,
 * DownloadingState or FailState and repeat the call on the new state; init only logs.
 */
package com.syvizo.album.template.download.state;

import android.util.Log;

public class InitState extends AbsDownloadState {
	@Override
	public String getName() {
		return "INIT";
	}

	/**
	 * 进入等待
	 */
	@Override
	public void waiting() {
		appDownload.setState(new WaitState());
		appDownload.getState().waiting();
	}

	@Override
	public void downloading() {
		appDownload.setState(new DownloadingState());
		appDownload.getState().downloading();
	}

	@Override
	public void init() {
		Log.d("DownloadState", "初始状态");
	}

	@Override
	public void fail(String msg) {
		appDownload.setState(new FailState());
		appDownload.getState().fail(msg);
	}

	@Override
	public int getStateCode() {
		return STATUS_INIT;
	}

}
