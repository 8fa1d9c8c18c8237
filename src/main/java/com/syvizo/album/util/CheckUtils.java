/*
 * Declares a public class with no fields or methods.
 */
package com.syvizo.album.util;

public class CheckUtils {
}
