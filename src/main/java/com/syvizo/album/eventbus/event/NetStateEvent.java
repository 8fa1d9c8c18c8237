package com.syvizo.album.eventbus.event;

/**
 * 网络类型变化事件，当网络状态改变时，发布此事件到总线。
 * <p>
 * Example:<br>
 * <code>BusProvider.get().post(new NetStateEvent())</code>
 * </p>
 * <p> 上面的code post了一个网络改变事件，订阅了此事件的类将会收到，那么其onEvent()函数会被执行，此函数模板如下：
 * 
 * <code>
 * 	public void onEvent(final NetStateEvent event) {
 *   ...
 * }
 * </code>
 * </p>
 */
public class NetStateEvent {
	public boolean isEnabled = false;
	public boolean isWifi = false;
	public boolean isFast = false;
	public boolean isGprs = false;

	/**
	 * True only on a slow mobile link. isGprs covers both slow and 3G mobile, and isFast separates
	 * them.
	 */
	public boolean is2G() {
		return isGprs && !isFast;
	}
}
