package android.timebomb;

import android.util.Log;

import java.util.Timer;

/**
 * A plain timer: reput starts a fresh timer thread (after a clock change), dismantle stops it.
 */
public class TimeBombService implements ITimeBomb {
	private Timer timer = new Timer("TimeBombService", true);

	@Override
	public synchronized void reput() {
		timer.cancel();
		timer = new Timer("TimeBombService", true);
		Log.d("TimeBombService", "reput");
	}

	@Override
	public synchronized void dismantle() {
		timer.cancel();
		Log.d("TimeBombService", "dismantle");
	}
}
