/*
 * Carries photo-creation progress for one album: completed out of total, plus a boolean state
 * flag.
 */
package com.syvizo.album.eventbus.event;

public class CreatePhotoProgressEvent {
	public final int completed;
	public final int total;
	public final int albumId;
	public final boolean state;

	/**
	 * The album id comes first here, although albumId is the third field.
	 */
	public CreatePhotoProgressEvent(int id, int completed, int total,
			boolean state) {
		this.completed = completed;
		this.total = total;
		albumId = id;
		this.state = state;
	}

}
