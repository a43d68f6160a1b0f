/*
 * Stand-in for the GameFeat ad SDK's controller, which is not rebuilt here. It loads no ad: it
 * keeps whether its icon ads run and whether its wall was shown.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;

public class GameFeatAppController {

	private boolean mIconAdStarted = false;
	private boolean mWallShown = false;

	public void activateGF(Context context, boolean useCustom, boolean useIcon, boolean usePopup) {
	}

	public void init(Context context) {
	}

	public void setRefreshInterval(int seconds) {
	}

	public void startIconAd() {
		mIconAdStarted = true;
	}

	public void stopIconAd() {
		mIconAdStarted = false;
	}

	public void show(Context context) {
		mWallShown = true;
	}

	public boolean isIconAdStarted() {
		return mIconAdStarted;
	}

	public boolean isWallShown() {
		return mWallShown;
	}
}
