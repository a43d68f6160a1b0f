/*
 * Stand-in for the in-app billing helper's purchase (see IabHelper): the product it is for.
 */
package com.android.util;

public class Purchase {

	private final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
