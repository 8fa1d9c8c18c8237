/*
 * Declares an empty utility class with no fields or methods.
 */
package com.syvizo.album.acache.utils;

public class SerializeUtils {
}
