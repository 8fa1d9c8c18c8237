/*
 * Hands every caller the library's default EventBus, so posts and subscriptions all meet on one
 * bus.
 */
package com.syvizo.album.eventbus;

import de.greenrobot.event.EventBus;

/**
 * EventBus事件分发总线提供类，使用时直接调用BusProvider.get()方法获得总线对象。
 *
 */
public final class BusProvider {

	private BusProvider() {
	}

	public static EventBus get() {
		return EventBus.getDefault();
	}

}
