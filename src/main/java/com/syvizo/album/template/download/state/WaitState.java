/*
 * Queued state. waiting posts a DownloadProcessEvent, so every entry into this state broadcasts.
 * fail, downloading and finished move to the matching state and repeat the call there.
 */
package com.syvizo.album.template.download.state;

import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.DownloadProcessEvent;

public class WaitState extends AbsDownloadState {
	@Override
	public String getName() {
		return "WAIT";
	}

	@Override
	public void waiting() {

		DownloadProcessEvent processEvent = new DownloadProcessEvent(
				appDownload);
		BusProvider.get().post(processEvent);
	}

	@Override
	public void fail(String msg) {
		appDownload.setState(new FailState());
		appDownload.getState().fail(msg);
	}

	@Override
	public void downloading() {
		appDownload.setState(new DownloadingState());
		appDownload.getState().downloading();
	}

	@Override
	public void finished() {
		appDownload.setState(new FinishedState());
		appDownload.getState().finished();
	}

	@Override
	public int getStateCode() {
		return STATUS_WAIT;
	}

}
