// Stand-in for the iFlytek speech SDK (a cloud recogniser the registry does not serve).
// Usage statistics: events are only logged.
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
        Log.i("FlowerCollector", eventId);
    }
}
