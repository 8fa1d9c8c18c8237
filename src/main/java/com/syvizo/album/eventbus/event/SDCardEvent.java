package com.syvizo.album.eventbus.event;

import android.content.Context;

/**
 * SDCard状态变化事件，当SDCard状态改变时，发布此事件到总线。
 * <p>
 * Example:<br>
 * <code>BusProvider.get().post( new SDCardEvent(context, enabled) )</code>
 * </p>
 */
public class SDCardEvent {
	/**
	 * enabled is the new card state; context is whatever the poster passed in.
	 */
	public final boolean enabled;
	public final Context context;

	public SDCardEvent(final Context ctx, final boolean enabled) {
		context = ctx;
		this.enabled = enabled;
	}

}
