/*
 * Carries no data; posting it is the whole signal, and subscribers match on type.
 */
package com.syvizo.album.eventbus.event;

//本地相册图片删除事件
public class LocalPhotoDeleteEvent {

	public LocalPhotoDeleteEvent() {

	}
}
