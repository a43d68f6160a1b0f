/*
 * Stand-in for the in-app billing helper's inventory (see IabHelper): the purchases that the store
 * holds as owned and not consumed.
 */
package com.android.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
