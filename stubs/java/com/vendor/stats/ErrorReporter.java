// Stand-in for the vendor crash/error reporting SDK (com.vendor.stats.ErrorReporter); it only
// logs the report.
package com.vendor.stats;

import android.content.Context;
import android.util.Log;

public class ErrorReporter {

    public static void reportError(Context context, String message) {
        Log.w("ErrorReporter", "error reported: " + message);
    }
}
