// Stand-in for the maker's promo service: no promo content can be had here,
// so it shows nothing.
package com.zentenia.promo;

import android.app.Activity;
import android.util.Log;

public class PromoLoader {

	private final String name;

	public PromoLoader(Activity activity, String name) {
		this.name = name;
	}

	public boolean showContent() {
		Log.i("PromoLoader", "no content for " + name);
		return false;
	}
}
