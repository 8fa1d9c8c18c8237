/*
 * Completed state. finished posts a DownloadProcessEvent carrying the record; every other
 * transition keeps the empty base method.
 */
package com.syvizo.album.template.download.state;

import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.DownloadProcessEvent;

public class FinishedState extends AbsDownloadState {
	@Override
	public String getName() {
		return "FINISHED";
	}

	@Override
	public void finished() {

		DownloadProcessEvent processEvent = new DownloadProcessEvent(
				appDownload);
		BusProvider.get().post(processEvent);
	}

	@Override
	public int getStateCode() {
		return STATUS_FINISHED;
	}

}
