/*
 * Declares an empty class with no fields or methods.
 */
package com.syvizo.album.widget;

public class MaterialDialogBuildSS {
}
