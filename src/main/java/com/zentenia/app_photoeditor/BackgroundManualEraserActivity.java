/*
 * Shows one photo in an EraseView and sets a blurred copy of it, made off the UI thread, as that
 * view's background image. The seek bar is shared by two modes: in brush mode it sets the stroke
 * width live, and in blur mode it sets the blur strength and re-runs the blur when the drag ends.
 * Saving writes the view's saved bitmap to a fixed JPEG in the photo folder and passes that file
 * to ChooseProcessingActivity. The rest of the class manages ads, purchases, the rate dialog and
 * promos. Purchased product IDs and the last opened path are kept in shared preferences, and
 * IsAdsHidden reads those preferences to decide whether ads are shown.
 */
package com.zentenia.app_photoeditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quatalia.blurcamera.R;
import com.smsbackupandroid.lib.ExceptionHandler;
import com.smsbackupandroid.lib.MarketingHelper;
import com.zentenia.ad.Banner;
import com.zentenia.billing.v3.BillingActivity;
import com.zentenia.core.AllocationMemory;
import com.zentenia.core.Filter;
import com.zentenia.core.Image2;
import com.zentenia.core.ImageProcessing;
import com.zentenia.core.Preset;
import com.zentenia.core.Presets;
import com.zentenia.core.ProcessingCallback;
import com.zentenia.core.Utils;
import com.zentenia.core.filters.BlurFilter;
import com.zentenia.promo.PromoLoader;
import com.zentenia.views.EraseView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BackgroundManualEraserActivity extends BillingActivity {

	public static final String INTENT_PARAM_URIS = "uris";

	private static final int MODE_BLUR = 0;
	private static final int MODE_UNDO = 1;
	private static final int MODE_BRUSH = 2;
	/**
	 * Starts in brush mode, so the seek bar first controls brush width. Neither seek bar branch
	 * handles MODE_UNDO, so in that mode the bar does nothing until brush or blur is chosen again.
	 */
	private int mode = MODE_BRUSH;
	public ImageView btnModeManual;
	public ImageView btnModeAuto;
	public ImageView btnModeCutPath;
	private ImageView btnUndo, btnBack, btnBlur, btnBrush, btnMenuSelect;
	private LinearLayout shareMenu;
	private EraseView imageView;
	private View eraserTopBar;
	private SeekBar sbStrokeWidth;
	private ImageView ivBrushMaxi, ivBrushMini;
	/**
	 * blurSize is stored as the raw seek bar progress, while brushSize is stored as progress plus
	 * 15. The default brushSize of 40 therefore matches progress 25.
	 */
	private int blurSize = 25;
	private int brushSize = 40;
	private ProgressDialog progressBar;
	public static final String REMOVE_ADS_PUCHASE_ID = "remove_ads";
	public static final String EXPORT_GIF_PUCHASE_ID = "export_gif";
	private static final String PACK_ALL_ID = "pack_all";
	private boolean firstAdRecieved = false;
	private boolean isFirstTime = true;
	private Banner banner;
	/**
	 * Runs in parallel with originalFileTypes: an entry there is true when the path came straight
	 * from Uri.getPath because the media query gave no cursor. Only index 0 is ever displayed or
	 * blurred.
	 */
	public List<String> originalFileNames;
	private List<Boolean> originalFileTypes;
	public Bitmap mBitmap;
	private View imgLockScreen, pbLockScreen;
	private RestoreColorTask restoreTask;
	/**
	 * Set from the start_from_camera extra; onBackPressed uses it to choose the screen to return
	 * to.
	 */
	private boolean returnToCameraActivity = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// marketingHelper is static, so each new instance of this activity replaces the helper
		// shared by all instances.
		marketingHelper = new MarketingHelper(this);

		imgLockScreen = findViewById(R.id.imgLockScreen);
		pbLockScreen = findViewById(R.id.pbLockScreen);

		shareMenu = findViewById(R.id.shareMenu);
		btnMenuSelect = findViewById(R.id.btnMenuSelect);
		btnBack = findViewById(R.id.btnBack);
		btnBlur = findViewById(R.id.btnBlur);
		btnUndo = findViewById(R.id.btnUndo);
		btnBrush = findViewById(R.id.btnBrush);
		sbStrokeWidth = findViewById(R.id.sbStrokeWidth);
		ivBrushMaxi = findViewById(R.id.ivBrushMaxi);
		ivBrushMini = findViewById(R.id.ivBrushMini);
		imageView = findViewById(R.id.eraser_image);

		sbStrokeWidth
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						
						// Blurring runs only when the drag ends, so one processing job starts per
						// release instead of one per step. The blur is always rebuilt from the
						// first original into the hidden .temp.jpg.
						if(mode == MODE_BLUR){
							blurSize = seekBar.getProgress();
							blurImage(
									getApplicationContext(),
									imageView,
									originalFileNames.get(0),
									Utils.getFolderPath(getApplicationContext()
											.getString(R.string.photoFolder))
											+ "/.temp.jpg");
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {

						// Maps progress to width with a floor of 15: progress 0 gives 15 and
						// progress 25 gives 40.
						if (mode == MODE_BRUSH) {
							// the seek bar starts at the minimum brush width of 15
							brushSize = progress + 15;
							imageView
									.setStrokeWidth(brushSize);
						}
					}
				});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

		btnBlur.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mode must change before setProgress. setProgress triggers onProgressChanged, and
				// with mode already MODE_BLUR the brush branch is skipped, so brushSize is not
				// overwritten with blurSize + 15. No new blur runs here, because only a drag that
				// ends calls onStopTrackingTouch.
				mode = MODE_BLUR;
				ivBrushMaxi.setBackgroundResource(R.drawable.blur_maxi);
				ivBrushMini.setBackgroundResource(R.drawable.blur_mini);
				sbStrokeWidth.setProgress(
						blurSize);
				btnBlur.setBackgroundResource(R.drawable.blur_on);
				btnBrush.setBackgroundResource(R.drawable.brush_off);
			}
		});

		btnUndo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mode = MODE_UNDO;
				// Reloads the original file from disk, which replaces the view's bitmap and starts
				// a fresh blur.
				createAndConfigurePreview(originalFileNames.get(0));
			}
		});

		btnBrush.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mode = MODE_BRUSH;
				ivBrushMaxi.setBackgroundResource(R.drawable.brush_maxi);
				ivBrushMini.setBackgroundResource(R.drawable.brush_mini);
				// Reverses the +15 offset, so brushSize 40 puts the bar back at 25. Because mode
				// is set first, the onProgressChanged call this triggers sets the same width
				// again.
				sbStrokeWidth.setProgress(
						brushSize
								- 15);
				btnBlur.setBackgroundResource(R.drawable.blur_off);
				btnBrush.setBackgroundResource(R.drawable.brush_on);
			}
		});

		ImageView imgSaveHdr = findViewById(R.id.imgSaveHdr);
		imgSaveHdr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The path is the same on every save, so each save overwrites the previous output.
				String path = getProcessedFileName();
				// A failed write is shown and keeps the user on this screen.
				try {
					OutputStream os = new FileOutputStream(path);
					// Writes the edited bitmap as a JPEG at quality 100.
					imageView.getSavedBitmap().compress(
							Bitmap.CompressFormat.JPEG, 100, os);
					os.flush();
					os.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// On a write error the toast is shown and the method returns before any
					// navigation, so the user stays on this screen.
					Toast.makeText(BackgroundManualEraserActivity.this,
							R.string.save_error, Toast.LENGTH_LONG).show();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(BackgroundManualEraserActivity.this,
							R.string.save_error, Toast.LENGTH_LONG).show();
					return;
				}

				Log.d("steps", "BackgroundEraserActivity step: " + path);
				Intent intent = new Intent(BackgroundManualEraserActivity.this,
						ChooseProcessingActivity.class);

				// The file is sent as a one-element Uri array under the same key this activity
				// reads, so the next screen takes it the same way.
				List<Uri> uriList = new ArrayList<Uri>();
				uriList.add(Uri.parse(path));
				intent.putExtra(INTENT_PARAM_URIS,
						uriList.toArray(new Uri[uriList.size()]));
				intent.putExtra("start_from_camera", true);
				startActivity(intent);

				// finish removes this screen from the back stack, so Back from the next screen
				// does not return here.
				finish();

			}
		});

		Intent intent = getIntent();
		Parcelable[] imgUris = intent.getParcelableArrayExtra(INTENT_PARAM_URIS);
		returnToCameraActivity = intent.getBooleanExtra("start_from_camera", false);
		
		originalFileNames = new ArrayList<String>();
		originalFileTypes = new ArrayList<Boolean>();

		if (imgUris != null) {
			String[] proj = { MediaStore.Images.Media.DATA };

			// For each URI, a non-null cursor gives the file path from the DATA column of its
			// first row. Otherwise the URI's own path is used and the entry is flagged true.
			for (Parcelable uri : imgUris) {
				// managedQuery ties the cursor's lifetime to the activity, so it is not closed
				// here.
				Cursor cursor = managedQuery((Uri) uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();

					originalFileNames.add(cursor.getString(column_index));
					originalFileTypes.add(false);

				} else {
					originalFileNames.add(((Uri) uri).getPath());
					originalFileTypes.add(true);
				}
			}
		} else {
			// With no URI extras, the path saved on the last launch is reused. If none was saved,
			// the list stays empty.
			String path = this.getOriginalFilePath();
			if (path != null) {
				originalFileNames.add(path);
				originalFileTypes.add(false);
			}
		}

		// At least one path is required from here on; an empty list makes get(0) throw.
		Log.d("steps", "BackgroundManualEraserActivity show: "
				+ originalFileNames.get(0));
		// Stores the path so a later launch without URI extras can open the same image.
		saveOriginalFilePath(originalFileNames.get(0));

		createAndConfigurePreview(originalFileNames.get(0));

		if (!IsAdsHidden()) {
			AdView adView = getAdView();
			AdRequest adRequest = new AdRequest.Builder().build();
			// Only the first loaded ad shows the remove-ads button. After that, onStart shows it
			// again using firstAdRecieved.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (!firstAdRecieved)
						showRemoveAdsButton();
					firstAdRecieved = true;
				}
			});
			adView.loadAd(adRequest);
		}
	}

	private void createAndConfigurePreview(String fileName) {

		try {

			// The previous bitmap is recycled before the new one is decoded, so two full-size
			// images are not held at once.
			if (mBitmap != null && !(mBitmap.isRecycled())) {
				mBitmap.recycle();
			}

			int realImageViewWidth = imageView.getWidth();// active screen
															// width - for
															// displaying
			int realImageViewHeight = imageView.getHeight();// active screen
															// height
															// - for displaying

			if (realImageViewWidth <= 0) {
				realImageViewWidth = getProcImageViewWidth();
			}

			if (realImageViewHeight <= 0) {
				realImageViewHeight = getProcImageViewHeight();
			}

			mBitmap = BitmapFactory.decodeFile(fileName);
			// The view is updated only when decoding succeeds, but the blur below still runs on
			// the file either way.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
				imageView.invalidate();
			}
			blurImage(
					this,
					imageView,
					fileName,
					Utils.getFolderPath(getApplicationContext().getString(
							R.string.photoFolder))
							+ "/.temp.jpg");

		} catch (Exception e) {
			// Any failure while loading is logged to Flurry and the exception handler, and then
			// ignored, so the screen stays open.
			e.printStackTrace();
			FlurryAgent.logEvent("CreateAndConfigurePreviewError");
			new ExceptionHandler(e, "CreateAndConfigurePreviewError");
			return;
		}

	}

	/**
	 * Returns the display height minus the ad banner's height when the banner is visible. For
	 * example, 1920 − 150 = 1770. A hidden, gone or missing banner counts as 0.
	 */
	public int getProcImageViewHeight() {
		AdView adview = getAdView();
		int adViewHeight;
		if (adview != null && adview.getVisibility() == View.VISIBLE) {
			adViewHeight = adview.getHeight();
		} else {
			adViewHeight = 0;
		}
		int screenHeight = getWindowManager().getDefaultDisplay()
				.getHeight();
		return screenHeight - adViewHeight;
	}

	public int getProcImageViewWidth() {
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public void onStart() {
		// Ad visibility is checked again on every start, because a purchase or trial change may
		// have happened while the activity was in the background.
		super.onStart();
		if (IsAdsHidden()) {
			hideAds();
		} else {
			if (firstAdRecieved)
				showRemoveAdsButton();
		}

		FlurryAgent.onStartSession(getApplicationContext(),
				getString(R.string.flurryApiKey));

		rate();

		showPromo();
	}

	private void showPromo() {
		// Runs its logic only on this instance's first onStart, because isFirstTime is cleared at
		// the end. When the stored display count equals 2, the promo is tried first. If it has
		// nothing to show, the count is lowered by one and an interstitial is loaded instead. Any
		// other count goes straight to the interstitial, which also requires the admob flag and
		// ads not being hidden.
		int displays = MarketingHelper.getPromoDisplaysNumber(this, isFirstTime);
		if (isFirstTime && displays == 2) {
			PromoLoader loader = new PromoLoader(this,
					"InstaEffects Camera Promo");
			if (!loader.showContent()) {
				displays--;
				MarketingHelper.setPromoDisplaysNumber(
						getApplicationContext(), displays);
				if (isFirstTime
						&& getResources().getBoolean(
								R.bool.use_admob_banner) && !IsAdsHidden()) {
					Banner.show(this);
					Banner.loadBanner(this, 1,
							getString(R.string.adUnitIdInterstitial), false);
				}
			}
		} else if (isFirstTime
				&& getResources().getBoolean(
						R.bool.use_admob_banner) && !IsAdsHidden()) {
			Banner.show(this);
			Banner.loadBanner(this, 1,
					getString(R.string.adUnitIdInterstitial), false);
		}

		isFirstTime = false;
	}

	private void rate() {
		// Throwable is caught so that a failure in the rating logic cannot crash onStart.
		try {
			if (marketingHelper != null) {
				marketingHelper.updateRateCondition();
				if (marketingHelper
						.showRate(10)) {
					showDialog(Dialogs.RATE);
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
			new ExceptionHandler(th, "ShowRate");
		}
	}

	/**
	 * Holds dialog IDs for showDialog and onCreateDialog.
	 */
	private final class Dialogs {
		private static final int RATE = 1;
	}

	private static MarketingHelper marketingHelper;

	/**
	 * Returns null for an unknown ID, or when no helper exists yet.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		case Dialogs.RATE:
			if (marketingHelper != null)
				dialog = marketingHelper.createRateDialog(
						getString(R.string.rateTitle), getPackageName());
			break;
		}

		return dialog;
	}

	@Override
	public void onBackPressed() {
		if(returnToCameraActivity){
			Intent intent = new Intent(this, CameraPreviewActivity.class);
			startActivity(intent);

			finish();
		}else{
			Intent intent = new Intent(this,
					SplashActivity.getHomeScreenClass(getApplicationContext()));
			startActivity(intent);

			finish();
		}
	}

	@Override
	protected void onRestoreFinished() {
	}

	/**
	 * All three layout hooks return the same layout, so orientation does not change the screen.
	 */
	@Override
	protected int getRootLayout() {
		return R.layout.activity_background_manual_eraser;
	}

	@Override
	protected int getPortraitLayout() {
		return R.layout.activity_background_manual_eraser;
	}

	@Override
	protected int getLandscapeLayout() {
		return R.layout.activity_background_manual_eraser;
	}

	@Override
	protected String getFlurryKey() {
		return getString(R.string.flurryApiKey);
	}

	@Override
	protected void onItemPurchased(String itemId, boolean isPurchased) {
		if (isPurchased) {
			try {
				AppsFlyerLib.sendTrackingWithEvent(
						getApplicationContext(),
						getString(R.string.appsFlyerKey),
						"Purchase",
						PACK_ALL_ID.equals(itemId) ? "2.99" : "0.99");
			} catch (Exception e) {
				e.printStackTrace();
			}

			addProductId(itemId);
			hideAds();
		}
	}

	private void hideAds() {
		FlurryAgent.logEvent("Hide Ads");
		AdView adView = getAdView();
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
		hideRemoveAdsButton();
	}

	private AdView getAdView() {
		return findViewById(R.id.adView);
	}

	@Override
	protected String getItemPurchasedNotification(String itemId,
			boolean isPurchased) {
		// Only the remove-ads item has a message; every other item gives an empty string.
		if (REMOVE_ADS_PUCHASE_ID.equals(itemId)) {
			return isPurchased ? getString(R.string.remove_ads_purchased_ok)
					: getString(R.string.remove_ads_purchased_error);
		}
		return "";
	}

	@Override
	protected View getRemoveAdsButton() {
		return isSamsungStoreVersion() ? null : findViewById(R.id.remove_ads);
	}

	public boolean isSamsungStoreVersion() {
			// The flag is looked up by name at runtime, so builds without that resource return
			// false instead of failing.
			int resID = getResources().getIdentifier("samsung_store", "bool", getPackageName());
			if (resID == 0)
				return false;
			return getResources().getBoolean(resID);
	}
	
	@Override
	protected String getRemoveAdsPurchaseId() {
		return REMOVE_ADS_PUCHASE_ID;
	}

	public void saveOriginalFilePath(String originalFileName) {

		// A single key that is overwritten, so only the most recent path is kept.
		SharedPreferences sPref = getSharedPreferences("originalfilepath",
				MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putString("originalfilepath", originalFileName);
		ed.commit();
	}

	public String getOriginalFilePath() {
		SharedPreferences sPref = getSharedPreferences("originalfilepath",
				MODE_PRIVATE);
		return sPref.getString("originalfilepath", null);
	}

	/**
	 * Stores a count plus keys productId0 to productId(n−1). For example, [a, b] stores count 2,
	 * productId0=a and productId1=b. Keys above the count are never read.
	 */
	public void setProductIds(List<String> productIds) {

		SharedPreferences sPref = getSharedPreferences("productIds",
				MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt("ProductIdsCount", productIds.size());
		for (int i = 0; i < productIds.size(); i++) {
			String productIdKey = "productId" + i;
			ed.putString(productIdKey, productIds.get(i));
		}
		ed.commit();
	}

	/**
	 * Reads, appends and rewrites the list; duplicates are not filtered, so buying the same item
	 * twice stores it twice.
	 */
	public void addProductId(String productId) {

		List<String> productIds = getProductIds();
		productIds.add(productId);
		setProductIds(productIds);
	}

	public List<String> getProductIds() {

		SharedPreferences sPref = getSharedPreferences("productIds",
				MODE_PRIVATE);
		List<String> productIds = new ArrayList<String>();
		int count = sPref.getInt("ProductIdsCount", 0);
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				String productIdKey = "productId" + i;
				// A missing indexed key comes back as an empty string but still counts as a
				// product.
				String productId = sPref.getString(productIdKey, "");
				productIds.add(productId);
			}
		}

		return productIds;
	}

	public static final int BUY_DIALOG_CODE = 1;

	/**
	 * The cast needs an ArrayList; passing any other List type throws ClassCastException.
	 */
	public void showBuyDialog(List<String> productIds) {
		Intent intent = new Intent(this, FacebookActivity.class);
		intent.putStringArrayListExtra("productIds", (ArrayList<String>) productIds);
		startActivityForResult(intent, BUY_DIALOG_CODE);
	}

	/**
	 * Checks in order, and any one reason hides ads: the resource flag, full version, a remove-ads
	 * purchase, trial period, an installed promo app, or any stored product ID.
	 */
	public boolean IsAdsHidden() {

		if (!getResources().getBoolean(R.bool.show_ads))
			return true;

		if (isFullVersion())
			return true;

		if (isItemPurchased(this, getRemoveAdsPurchaseId()))
			return true;

		if (MarketingHelper.isTrialPeriod(this))
			return true;

		if (isPromoAppInstalled())
			return true;

		List<String> productIds = getProductIds();
		if (productIds.size() > 0)
			return true;

		return false;
	}

	/**
	 * Only a positive result is cached in preferences, so once the app is found it counts as
	 * installed from then on, and a negative result is checked again on every call. A non-null
	 * launch intent is what counts as installed.
	 */
	public boolean isPromoAppInstalled() {

		if (isPromoAppAlreadyChecked()) {
			return true;
		}

		int resID = getResources().getIdentifier("promo_app_packagename",
				"string", getPackageName());
		if (resID == 0)
			return false;
		String promoAppPackagename = getResources().getString(resID);

		if (promoAppPackagename == null || promoAppPackagename.equals("")) {
			return false;
		}

		Intent i = getPackageManager().getLaunchIntentForPackage(
				promoAppPackagename);
		boolean isPromoAppInstalled = i != null;

		if (isPromoAppInstalled) {
			SharedPreferences sPref = getSharedPreferences("promo_app",
					MODE_PRIVATE);
			SharedPreferences.Editor ed = sPref.edit();
			ed.putBoolean("promo_app_installed", true);
			ed.commit();
		}
		return isPromoAppInstalled;
	}

	public boolean isPromoAppAlreadyChecked() {
		SharedPreferences sPref = getSharedPreferences("promo_app",
				MODE_PRIVATE);
		return sPref.getBoolean("promo_app_installed", false);
	}

	/**
	 * Shows the overlay and spinner while a blur job runs; the blur callbacks call unlockScreen on
	 * success, failure and cancel alike.
	 */
	public void lockScreen() {
		imgLockScreen.setVisibility(View.VISIBLE);
		pbLockScreen.setVisibility(View.VISIBLE);
	}

	public void unlockScreen() {
		imgLockScreen.setVisibility(View.INVISIBLE);
		pbLockScreen.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case BUY_DIALOG_CODE:
			// Only a successful result from the buy screen hides ads; any error while hiding is
			// reported to Flurry as an event.
			if (resultCode == RESULT_OK) {
				try {
					Log.d("ads", "hideAds on ActivityResult");
					hideAds();
				} catch (Exception e) {
					Utils.reportFlurryEvent("facebook session exception",
							e.toString());
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Writes the view's current bitmap as a JPEG to newPath and, when oldPath is given, calls
	 * restoreColor with both paths. It then forwards newPath the same way the save button does.
	 */
	public class RestoreColorTask extends AsyncTask<Void, Integer, Void> {
		private boolean finished = false;
		private String oldPath;
		private String newPath;

		public RestoreColorTask(String oldPath, String newPath) {
			this.oldPath = oldPath;
			this.newPath = newPath;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cannot be cancelled, which blocks input until
			// onPostExecute dismisses it.
			progressBar = ProgressDialog.show(
					BackgroundManualEraserActivity.this, "", "please wait...",
					true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				OutputStream os = new FileOutputStream(newPath);
				imageView.getImageBitmap().compress(Bitmap.CompressFormat.JPEG,
						100, os);

				if (oldPath != null) {
					AllocationMemory.restoreColor(oldPath, newPath);
				}

				os.flush();
				os.close();
			} catch (FileNotFoundException e) {
				// I/O errors are only printed. onPostExecute still runs afterwards and moves on to
				// the next screen.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Read through isFinished to tell whether the task has completed.
			finished = true;
			progressBar.dismiss();

			Log.d("steps", "BackgroundManualEraserActivity step: " + newPath);
			Intent intent = new Intent(BackgroundManualEraserActivity.this,
					ChooseProcessingActivity.class);

			List<Uri> uriList = new ArrayList<Uri>();
			uriList.add(Uri.parse(newPath));
			intent.putExtra(INTENT_PARAM_URIS,
					uriList.toArray(new Uri[uriList.size()]));
			intent.putExtra("start_from_camera", true);
			startActivity(intent);

			finish();
		}

		public boolean isFinished() {
			return finished;
		}

	}

	public String getProcessedFileName() {

		// Always gives the photo folder plus "/erase_manual.jpg".
		String name = Utils.getFolderPath(getApplicationContext().getString(
				R.string.photoFolder))
				+ "/";

		name += "erase_manual";

		return name + ".jpg";
	}

	/**
	 * Builds one preset holding a single BlurFilter at the current blurSize, wraps it in a Presets
	 * object, and returns it as JSON for ImageProcessing.
	 */
	private String createBlurJSONPreset() {
		ArrayList<Preset> presetList = new ArrayList<Preset>();
		BlurFilter blurFilter = new BlurFilter();

		blurFilter.setBlurSize(blurSize);

		ArrayList<Filter> filterList = new ArrayList<Filter>();

		filterList.add(blurFilter);

		Filter[] filters = new Filter[filterList.size()];
		filterList.toArray(filters);
		Preset preset = new Preset();
		preset.setFilters(filters);
		presetList.add(preset);
		Preset[] presets = new Preset[presetList.size()];
		presetList.toArray(presets);

		Presets effectsPreset = new Presets(null, presets, null);

		String presetsJson = effectsPreset.convertToJSON();

		Log.d("processing", presetsJson);
		return presetsJson;
	}

	private void blurImage(Context context, final EraseView eraseView,
			String inFile, String outFile) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the width and height without loading pixels. If the file
		// cannot be read, both values stay at −1.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(inFile, options);
		int originalWidth = options.outWidth;
		int originalHeight = options.outHeight;

		ImageProcessing processing = new ImageProcessing(context,
				createBlurJSONPreset(), originalWidth, originalHeight, new ProcessingCallback() {

					@Override
					public void onStart() {
						lockScreen();
					}

					// Decodes the blurred output and sets it as the EraseView's background image,
					// then removes the overlay.
					@Override
					public void onSuccess(String fileName) {
						eraseView.setBGImage(BitmapFactory.decodeFile(fileName));

						unlockScreen();
					}

					@Override
					public void onFail(Throwable exception) {
						unlockScreen();
					}

					@Override
					public void onCancelled() {
						unlockScreen();
					}

					@Override
					public void onBitmapCreated(Bitmap bitMap) {

					}

					@Override
					public void onBitmapCreated(Image2 bitMap) {

					}

					@Override
					public void onBitmapCreatedOpenCV() {

					}
				});

		List<String> inFiles = new ArrayList<String>();
		inFiles.add(inFile);
		// Returns right away; the blurred result arrives later through the callbacks above.
		processing.processPictureAsync(inFiles, outFile);
	}

}
