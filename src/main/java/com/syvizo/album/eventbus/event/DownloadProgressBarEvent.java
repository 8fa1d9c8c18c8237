/*
 * Wraps one TemplateDownload record for progress-bar updates. It has the same shape as the
 * download-process event, so subscribers tell the two apart by type.
 */
package com.syvizo.album.eventbus.event;

import com.syvizo.album.db.entity.TemplateDownload;

public class DownloadProgressBarEvent {
	public TemplateDownload appdownload;
	
	public DownloadProgressBarEvent(TemplateDownload app)
	{
			appdownload=app;
	}

}
