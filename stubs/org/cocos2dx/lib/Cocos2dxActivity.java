/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here. It keeps only what this
 * project calls: the running activity's context, and runOnGLThread, which runs on the UI thread
 * since there is no GL thread without the engine.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	private static Context sContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
