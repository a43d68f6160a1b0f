/*
 * Drives the Shirousagi activity under Robolectric and checks two things: what reaches the native
 * side through ShadowShirousagi's call list, and which intents the activity starts. Each test
 * clears that list and then builds a fresh activity. The billing stub's owned set is static and is
 * not reset here.
 */
package com.fenrelor.shirousagi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.android.util.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class ShirousagiTest {

	private Shirousagi activity;

	@Before
	public void start() {
		ShadowShirousagi.nativeCalls.clear();
		// setup() takes the activity through create, start and resume, so the work done at launch,
		// such as the billing inventory check, has already run.
		activity = Robolectric.buildActivity(Shirousagi.class).setup().get();
	}

	@Test
	public void startSetsUpTheActivityForTheGame() {
		assertSame(activity, Shirousagi.getActivity());
		assertSame(activity, Shirousagi.getContext());
		assertTrue(ShadowShirousagi.nativeCalls.isEmpty());
	}

	@Test
	public void startConsumesAPurchaseLeftByAnEarlierSession() {
		// Leaving PRODUCT_2 owned makes the next launch find it in the inventory and consume it;
		// the native side then receives 5, the count this product grants.
		IabHelper.leaveOwned(Shirousagi.PRODUCT_2);
		Robolectric.buildActivity(Shirousagi.class).setup();
		assertEquals("[product 5]", ShadowShirousagi.nativeCalls.toString());

		// The consume took the product out of the store's owned set, so a second launch grants
		// nothing and the list still holds one call.
		Robolectric.buildActivity(Shirousagi.class).setup();
		assertEquals("[product 5]", ShadowShirousagi.nativeCalls.toString());
	}

	@Test
	public void backKeyDownGoesToTheGameAndIsConsumed() {
		// Only the down event is consumed and reported to the game; the up event falls through
		// unconsumed and adds no call.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals("[app]", ShadowShirousagi.nativeCalls.toString());
	}

	@Test
	public void paidPurchaseGrantsItsStonesOnce() {
		Shirousagi.purchase(Shirousagi.PRODUCT_1);
		ShadowActivity.IntentForResult purchaseScreen = shadowOf(activity).getNextStartedActivityForResult();
		// 10000 is the request code Shirousagi passes to the purchase flow, and the billing stub
		// only answers a result that carries that same code.
		assertEquals(10000, purchaseScreen.requestCode);
		// The started intent is echoed back as the result data because it carries EXTRA_SKU, which
		// the stub reads to learn what was paid for.
		shadowOf(activity).receiveResult(purchaseScreen.intent, Activity.RESULT_OK, purchaseScreen.intent);
		assertEquals("[product 1]", ShadowShirousagi.nativeCalls.toString());
	}

	@Test
	public void cancelledPurchaseGrantsNothing() {
		Shirousagi.purchase(Shirousagi.PRODUCT_1);
		Intent purchaseScreen = shadowOf(activity).getNextStartedActivity();
		// RESULT_CANCELED makes the stub report a user-cancelled failure with no purchase, so no
		// stones are granted.
		shadowOf(activity).receiveResult(purchaseScreen, Activity.RESULT_CANCELED, purchaseScreen);
		assertTrue(ShadowShirousagi.nativeCalls.isEmpty());
	}

	@Test
	public void launchUrlOpensThePage() {
		Shirousagi.launchUrl("https://example.com/help");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.com/help"), started.getData());
	}

	@Test
	public void isConnectedFollowsTheActiveNetwork() {
		assertTrue(Shirousagi.isConnected(activity));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// isConnected reads the active network on each call, so clearing it changes the answer
		// without rebuilding the activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Shirousagi.isConnected(activity));
	}

	@Test
	public void lineSharesTheEncodedMessageOnlyWhenInstalled() {
		// While LINE is not installed, the call starts nothing.
		Shirousagi.line("a b*c-d");
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Registering a package under LINE's name is enough for Shirousagi to treat LINE as
		// installed.
		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		line.applicationInfo = new android.content.pm.ApplicationInfo();
		line.applicationInfo.packageName = line.packageName;
		shadowOf(activity.getPackageManager()).installPackage(line);
		Shirousagi.line("a b*c-d");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The text is form-encoded and * and - are percent-escaped too: "a b*c-d" becomes
		// "a+b%2ac%2dd", with lower-case escapes.
		assertEquals("line://msg/text/a+b%2ac%2dd", started.getDataString());
	}

	@Test
	public void versionIsTheManifestsVersionName() {
		assertEquals("1.0", Shirousagi.getVersionNnmber());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void densityIsTheDisplays() {
		// xhdpi is 320 dpi, twice the 160 dpi baseline, so the density is exactly 2.
		assertEquals(2.0f, Shirousagi.getDeviceDensity(), 0.0f);
	}
}
