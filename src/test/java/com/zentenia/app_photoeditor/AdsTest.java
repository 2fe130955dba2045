/*
 * Robolectric tests of the ad banner and the remove-ads button. Both show at first, and a click
 * without a purchase shows an error toast. Ads hide after any of these: a purchase callback, a
 * stored product id, a promo flag, a recorded billing purchase, or an OK result from the buy
 * screen.
 */
package com.zentenia.app_photoeditor;

import static com.zentenia.app_photoeditor.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quatalia.blurcamera.R;
import com.zentenia.billing.v3.BillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private static void assertAds(Activity activity, int visibility) {
		assertEquals(visibility, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(visibility, activity.findViewById(R.id.remove_ads).getVisibility());
	}

	@Test
	public void bannerLoadsAndShowsRemoveAdsButton() throws Exception {
		assertAds(open(), View.VISIBLE);
	}

	@Test
	public void removeAdsIsRefusedUntilPaidPurchase() throws Exception {
		BackgroundManualEraserActivity activity = open();
		activity.findViewById(R.id.remove_ads).performClick();
		assertEquals(activity.getString(R.string.remove_ads_purchased_error), ShadowToast.getTextOfLatestToast());
		assertAds(activity, View.VISIBLE);
		assertFalse(activity.IsAdsHidden());

		// Reporting the purchase twice keeps both ids, so getProductIds holds the duplicates in
		// order.
		activity.onItemPurchased("remove_ads", true);
		activity.onItemPurchased("remove_ads", true);
		assertEquals(Arrays.asList("remove_ads", "remove_ads"), activity.getProductIds());
		assertAds(activity, View.GONE);
		assertTrue(activity.IsAdsHidden());
	}

	@Test
	public void eachHideRuleHidesAds() throws Exception {
		BackgroundManualEraserActivity activity = open();
		Runnable[] rules = { () -> activity.addProductId("pack_all"),
				() -> activity.getSharedPreferences("promo_app", 0).edit().putBoolean("promo_app_installed", true).commit(),
				() -> BillingActivity.recordPurchase(activity, "remove_ads") };
		for (Runnable rule : rules) {
			// Clearing all three preference files before each rule means only the rule just run
			// can hide the ads.
			for (String prefs : new String[] { "productIds", "promo_app", "billing" })
				activity.getSharedPreferences(prefs, 0).edit().clear().commit();
			assertFalse(activity.IsAdsHidden());
			rule.run();
			assertTrue(activity.IsAdsHidden());
		}
		// A fresh activity starts with the ads gone, since the last rule's stored purchase is
		// still in the preferences.
		assertAds(open(), View.GONE);
	}

	@Test
	public void buyDialogResultOkHidesAds() throws Exception {
		BackgroundManualEraserActivity activity = open();
		activity.showBuyDialog(new ArrayList<>(Arrays.asList("remove_ads")));
		// showBuyDialog starts FacebookActivity for a result and passes the product ids in the
		// "productIds" extra.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(FacebookActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Arrays.asList("remove_ads"), intent.getStringArrayListExtra("productIds"));
		// Returning RESULT_OK alone hides the banner.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent());
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
	}
}
