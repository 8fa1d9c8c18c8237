/*
 * Wraps a TemplateResponse so it can be delivered to subscribers over the event bus.
 */
package com.syvizo.album.eventbus.event;

import com.syvizo.album.volley.tlv.bean.TemplateResponse;

/**
 * 获取Android 模板
 */
public class TemplateGetEvent {

	public TemplateResponse resp;

	public TemplateGetEvent(TemplateResponse resp) {
		this.resp = resp;
	}
}
