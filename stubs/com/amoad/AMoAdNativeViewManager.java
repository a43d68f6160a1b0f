/*
 * Stand-in for the AMoAd ad SDK's native ad manager, which is not rebuilt here. It loads no ad: it
 * keeps which sids were prepared, the view each sid and tag was rendered into, and how often it was
 * told to update them.
 */
package com.amoad;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AMoAdNativeViewManager {

	private static AMoAdNativeViewManager sInstance = null;

	private final Set<String> mPrepared = new HashSet<String>();
	private final Map<String, View> mRendered = new HashMap<String, View>();
	private final Map<String, Integer> mUpdates = new HashMap<String, Integer>();

	public static synchronized AMoAdNativeViewManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AMoAdNativeViewManager();
		}
		return sInstance;
	}

	public synchronized void prepareAd(String sid, boolean preloadImages, boolean preloadIcons) {
		mPrepared.add(sid);
	}

	public synchronized void renderAd(String sid, String tag, View view) {
		mRendered.put(sid + "/" + tag, view);
	}

	public synchronized void updateAd(String sid, String tag) {
		Integer count = mUpdates.get(sid + "/" + tag);
		mUpdates.put(sid + "/" + tag, count == null ? 1 : count + 1);
	}

	public synchronized boolean isPrepared(String sid) {
		return mPrepared.contains(sid);
	}

	public synchronized View getRenderedView(String sid, String tag) {
		return mRendered.get(sid + "/" + tag);
	}

	public synchronized int getUpdateCount(String sid, String tag) {
		Integer count = mUpdates.get(sid + "/" + tag);
		return count == null ? 0 : count;
	}
}
