/*
 * Wraps one TemplateDownload record so download-process updates can be posted on the event bus.
 */
package com.syvizo.album.eventbus.event;

import com.syvizo.album.db.entity.TemplateDownload;

public class DownloadProcessEvent {
	
	public TemplateDownload appdownload;
	
	public DownloadProcessEvent(TemplateDownload app)
	{
		appdownload=app;
	}
}
