/*
 * Three selection modes, each carrying an int code from -1 to 1 that getValue returns.
 */
package com.syvizo.album.common;

public enum PhotoSelecteType {
	
	SELECTE_HEAD(-1),
	MY_PHOTOS(0),
	SELECTE_PHOTOS(1);
	;
	int value ;
	private PhotoSelecteType(int val) {
		value = val ;
	}
	
	public int getValue() {
		return value;
	}
}
