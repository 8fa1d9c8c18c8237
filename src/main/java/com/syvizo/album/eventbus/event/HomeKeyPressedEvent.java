package com.syvizo.album.eventbus.event;

/**
 * Home键按下事件
 */
public class HomeKeyPressedEvent {

}
