/*
 * Carries no data; subscribers react to the type alone.
 */
package com.syvizo.album.eventbus.event;

public class DownloadSuccessEvent {
}
