// Stand-in for SafeDK's Logger, part of an ad SDK that is not served: it writes to android.util.Log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
