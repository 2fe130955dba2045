// Stand-in for the AppsFlyer tracking library: it logs what it is given.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

	public static void sendTrackingWithEvent(Context context, String appKey,
			String event, String value) {
		Log.i("AppsFlyerLib", "event " + event + " value " + value
				+ " for key '" + appKey + "'");
	}
}
