// Stand-in for the outside logging SDK (com.fanhua.sdk.baseutils), which no registry serves:
// the members the app calls, writing to android.util.Log.
package com.fanhua.sdk.baseutils.log;

import android.util.Log;

public class Logs {
    private static final String TAG = "Logs";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
