// Stand-in for LitePal's LitePalApplication: keeps the application context for the database and
// creates the tables listed in assets/litepal.xml when the application starts.
package org.litepal;

import android.app.Application;
import android.content.Context;

import org.litepal.tablemanager.Connector;

public class LitePalApplication extends Application {

	private static Context sContext;

	public LitePalApplication() {
		sContext = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Connector.getDatabase();
	}

	public static Context getContext() {
		return sContext;
	}
}
