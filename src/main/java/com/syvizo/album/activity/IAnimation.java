/*
 * Contract for screens that build an animation sequence and then play it.
 */
package com.syvizo.album.activity;

public interface IAnimation {
	/**
	 * 启动播放
	 */
	void startAnimation();
	/**
	 * 初始化动画播放序列
	 */
	void prepareAnimations();
}
