/*
 * Has only a private constructor, so it can't be instantiated elsewhere.
 */
package com.syvizo.album.common;

/**
 * 第三方常数
 */
public class ThirdConstant {

	private ThirdConstant() {
		
	}
	
}
