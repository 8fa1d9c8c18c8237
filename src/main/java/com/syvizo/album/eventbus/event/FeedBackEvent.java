/*
 * Wraps a FeedBackResponse so the response can be posted to bus subscribers.
 */
package com.syvizo.album.eventbus.event;

import com.syvizo.album.volley.tlv.bean.FeedBackResponse;

public class FeedBackEvent {
	
	public FeedBackResponse resp;
	
	public FeedBackEvent(FeedBackResponse FeedBackResponse) {
		this.resp = FeedBackResponse;
	}
}
