/*
 * Shared static values; record animators fade alpha to ALPHA.
 */
package com.daimajia.androidanimations.library.wall;

public class WallOut {
	public static float SCALE = 0.05f;
	public static float ALPHA = 0f;
}
