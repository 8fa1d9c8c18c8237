/*
 * Carries the screen state as OFF (0) or ON (1). The constructor always overwrites the ON default.
 */
package com.syvizo.album.eventbus.event;

/**
 * 锁屏和解锁屏幕事件
 */
public class ScreenStateEvent {
	public final static int OFF = 0;
	public final static int ON = 1;

	public int state = ON;

	public ScreenStateEvent(int _state) {
		state = _state;
	}

}
