/*
 * Robolectric routes Shirousagi's native static calls here, and each one appends a short tag to a
 * shared list that tests read back.
 */
package com.fenrelor.shirousagi;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Stands in for the game's C++ side: records the native calls that Shirousagi makes. */
@Implements(Shirousagi.class)
public class ShadowShirousagi extends ShadowActivity {

	/**
	 * The list is static and shared across tests, so each test clears it before it builds its
	 * activity.
	 */
	static final List<String> nativeCalls = new ArrayList<String>();

	@Implementation
	protected static void nativeProductFinished(int count) {
		nativeCalls.add("product " + count);
	}

	@Implementation
	protected static void nativeAppFinished() {
		nativeCalls.add("app");
	}

	@Implementation
	protected static void nativeSocialFinished() {
		nativeCalls.add("social");
	}
}
