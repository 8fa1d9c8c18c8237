/*
 * Carries whether selection mode is on, together with a PhotoSelecteType saying what kind of item
 * is being selected. Both are set by the constructor.
 */
package com.syvizo.album.eventbus.event;

import com.syvizo.album.common.PhotoSelecteType;

/**
 * 选择模式下用户点击选择图片和相册事件
 */
public class SelecteModeEvent {

	public boolean isSelecteMode;

	public PhotoSelecteType SelecteType;

	public SelecteModeEvent(boolean _isSelecteMode, PhotoSelecteType _SelecteType) {
		isSelecteMode = _isSelecteMode;
		SelecteType = _SelecteType;
	}
}
