// Stand-in for the maker's interstitial ad: it logs what it is asked.
package com.zentenia.ad;

import android.app.Activity;
import android.util.Log;

public class Banner {

	public static void show(Activity activity) {
		Log.i("Banner", "show interstitial on " + activity.getLocalClassName());
	}

	public static void loadBanner(Activity activity, int count, String adUnitId,
			boolean test) {
		Log.i("Banner", "load " + count + " interstitial(s) of unit '"
				+ adUnitId + "', test " + test);
	}
}
