// Stand-in for the obfuscated analytics SDK call com.c.a.a_2.a(Context, eventId, label)
// (an event-count call; the SDK is not on Maven Central). It only logs the event.
package com.c.a;

import android.content.Context;
import android.util.Log;

public class a_2 {

    public static void a(Context context, String eventId, String label) {
        Log.i("analytics", "event " + eventId + " label=" + label);
    }
}
