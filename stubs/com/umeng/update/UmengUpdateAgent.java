// Stand-in for Umeng's update service (not served): there is never an update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class UmengUpdateAgent {

    /** Checks quietly: finds no update and says nothing. */
    public static void silentUpdate(Context context) {
        Log.d("UmengUpdateAgent", "no update");
    }

    /** The check the user asked for: finds no update and says so. */
    public static void forceUpdate(Context context) {
        Log.d("UmengUpdateAgent", "no update");
        Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
