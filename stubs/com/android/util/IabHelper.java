/*
 * Stand-in for the in-app billing helper and the store's billing service behind it, which is not
 * rebuilt here. The store answers unpaid: it holds a purchase only when a test delivers RESULT_OK
 * for its purchase screen, or leaves one owned with leaveOwned. The public key is not used;
 * no signature is checked. The store's state is static, as the store outlives one activity.
 */
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/** The purchase screen's action; its intent and a paid result name the sku in EXTRA_SKU. */
	public static final String ACTION_PURCHASE = "com.android.util.PURCHASE";
	public static final String EXTRA_SKU = "sku";

	/** Purchases that the store holds as owned and not consumed. */
	private static final Set<String> sOwned = new HashSet<String>();

	private boolean mDisposed = false;
	private int mPurchaseRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** A test's own call: the store holds sku as owned, as a purchase left by an earlier session. */
	public static void leaveOwned(String sku) {
		sOwned.add(sku);
	}

	/**
	 * Setup, inventory query and consume call their listener at once, before returning. The sample
	 * helper these imitate binds to the billing service and reports through callbacks that arrive
	 * later, from the service connection or a worker thread.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		if (!mDisposed) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
		}
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		Inventory inventory = new Inventory();
		for (String sku : sOwned) {
			inventory.addPurchase(new Purchase(sku));
		}
		if (!mDisposed) {
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
		}
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
		if (mPurchaseListener != null) {
			throw new IabAsyncInProgressException("Can't purchase " + sku + ": another purchase is in progress.");
		}
		mPurchaseRequestCode = requestCode;
		mPurchaseListener = listener;
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mPurchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		String sku = (data == null) ? null : data.getStringExtra(EXTRA_SKU);
		IabResult result;
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_OK && sku != null) {
			sOwned.add(sku);
			purchase = new Purchase(sku);
			result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
		} else {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid or cancelled.");
		}
		if (!mDisposed) {
			listener.onIabPurchaseFinished(result, purchase);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		IabResult result = sOwned.remove(purchase.getSku())
				? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
				: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
		if (!mDisposed) {
			listener.onConsumeFinished(purchase, result);
		}
	}

	public void disposeWhenFinished() {
		mDisposed = true;
	}
}
