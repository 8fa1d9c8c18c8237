/*
 * Running state. fail and finished replace the record's state with FailState or FinishedState and
 * repeat the call there, which posts the progress event.
 */
package com.syvizo.album.template.download.state;

public class DownloadingState extends AbsDownloadState {
	@Override
	public String getName() {
		return "Downloading";
	}

	@Override
	public void fail(String msg) {
		appDownload.setState(new FailState());
		appDownload.getState().fail(msg);
	}

	@Override
	public void finished() {
		appDownload.setState(new FinishedState());
		appDownload.getState().finished();
	}

	@Override
	public int getStateCode() {
		return STATES_DOWNLOAD;
	}
}
