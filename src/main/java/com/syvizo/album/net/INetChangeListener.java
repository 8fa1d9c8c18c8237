/*
 * Callback invoked with a Context when the network may have changed; NetState implements it.
 */
package com.syvizo.album.net;

import android.content.Context;

public interface INetChangeListener {
	void onNetChange(Context context);
}
