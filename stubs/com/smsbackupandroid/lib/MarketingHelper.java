// Replacement of the maker's marketing helper: the rate prompt and the promo
// display count, kept in SharedPreferences. No trial period is granted here.
package com.smsbackupandroid.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts app starts and promo displays in the private "marketing" preferences; showRate is true
 * once starts reach the given number unless Rate was pressed, and Later sets the count back to
 * zero.
 */
public class MarketingHelper {

	private static final String PREFS = "marketing";
	private static final String STARTS = "rate_starts";
	private static final String RATE_DONE = "rate_done";
	private static final String PROMO_DISPLAYS = "promo_displays";
	private final Context context;

	public MarketingHelper(Context context) {
		this.context = context;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void updateRateCondition() {
		SharedPreferences prefs = prefs(context);
		prefs.edit().putInt(STARTS, prefs.getInt(STARTS, 0) + 1).commit();
	}

	public boolean showRate(int starts) {
		SharedPreferences prefs = prefs(context);
		return !prefs.getBoolean(RATE_DONE, false)
				&& prefs.getInt(STARTS, 0) >= starts;
	}

	public AlertDialog createRateDialog(String title, final String packageName) {
		return new AlertDialog.Builder(context).setTitle(title)
				.setPositiveButton("Rate", (dialog, which) -> {
					prefs(context).edit().putBoolean(RATE_DONE, true).commit();
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + packageName)));
				}).setNegativeButton("Later", (dialog, which) -> {
					prefs(context).edit().putInt(STARTS, 0).commit();
					dialog.dismiss();
				}).create();
	}

	public static int getPromoDisplaysNumber(Context context, boolean firstTime) {
		int displays = prefs(context).getInt(PROMO_DISPLAYS, 0);
		if (firstTime) {
			setPromoDisplaysNumber(context, ++displays);
		}
		return displays;
	}

	public static void setPromoDisplaysNumber(Context context, int displays) {
		prefs(context).edit().putInt(PROMO_DISPLAYS, displays).commit();
	}

	public static boolean isTrialPeriod(Context context) {
		return false;
	}
}
