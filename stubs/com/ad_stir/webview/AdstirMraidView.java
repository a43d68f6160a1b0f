/*
 * Stand-in for the AdStir ad SDK's view, which is not rebuilt here: an empty view of the kind the
 * plug-in places. It loads no ad.
 */
package com.ad_stir.webview;

import android.app.Activity;
import android.view.View;

public class AdstirMraidView extends View {

	public enum AdSize {
		Size320x50,
		Size300x250
	}

	public AdstirMraidView(Activity activity, String mediaId, int spotId, AdSize adSize, long interval) {
		super(activity);
	}
}
