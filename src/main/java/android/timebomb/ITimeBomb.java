package android.timebomb;

/**
 * The app's timer.
 */
public interface ITimeBomb {
	/** Cancels the timer and everything on it. */
	void dismantle();

	/** Re-arms the timer, e.g. after the system clock changed. */
	void reput();
}
