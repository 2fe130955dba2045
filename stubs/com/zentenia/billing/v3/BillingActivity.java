// Stand-in for the maker's in-app billing screen. No store can be reached
// here: every purchase asked for answers unpaid, and an item counts as bought
// only when a test records it with recordPurchase.
package com.zentenia.billing.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public abstract class BillingActivity extends Activity {

	private static final String PREFS = "billing";
	private static final String FULL_VERSION_ID = "full_version";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getRootLayout());
		onRestoreFinished();
	}

	protected abstract void onRestoreFinished();

	protected abstract int getRootLayout();

	protected abstract int getPortraitLayout();

	protected abstract int getLandscapeLayout();

	protected abstract String getFlurryKey();

	protected abstract void onItemPurchased(String itemId, boolean isPurchased);

	protected abstract String getItemPurchasedNotification(String itemId,
			boolean isPurchased);

	protected abstract View getRemoveAdsButton();

	protected abstract String getRemoveAdsPurchaseId();

	public void showRemoveAdsButton() {
		View button = getRemoveAdsButton();
		if (button == null)
			return;
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(v -> {
			String itemId = getRemoveAdsPurchaseId();
			onItemPurchased(itemId, false);
			Toast.makeText(this, getItemPurchasedNotification(itemId, false),
					Toast.LENGTH_LONG).show();
		});
	}

	public void hideRemoveAdsButton() {
		View button = getRemoveAdsButton();
		if (button != null)
			button.setVisibility(View.GONE);
	}

	public boolean isItemPurchased(Context context, String itemId) {
		return context.getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(
				itemId, false);
	}

	public boolean isFullVersion() {
		return isItemPurchased(this, FULL_VERSION_ID);
	}

	/** For tests only: records a purchase as the store would. */
	public static void recordPurchase(Context context, String itemId) {
		context.getSharedPreferences(PREFS, MODE_PRIVATE).edit()
				.putBoolean(itemId, true).commit();
	}
}
