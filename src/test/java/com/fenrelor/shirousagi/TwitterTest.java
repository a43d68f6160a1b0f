/*
 * Runs the game's Twitter sharing end to end against the loopback TwitterApiServer. The test plays
 * the browser for the OAuth sign-in. It waits for the background network work by polling while
 * draining the main looper. It then checks the edit dialog, the tokens kept in the "schopfactory"
 * preferences, the posted text and image, and the native "social" callback.
 */
package com.fenrelor.shirousagi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import twitterapi.TwitterApiServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	private TwitterApiServer twitterServer;
	private ActivityController<Shirousagi> controller;
	private SharedPreferences prefs;

	@Before
	public void start() throws Exception {
		// The server must start before the activity is built, because twitter4j reads its endpoint
		// properties only once. start() returns the same server to later tests, so values such as
		// the last post carry over.
		twitterServer = TwitterApiServer.start();
		ShadowShirousagi.nativeCalls.clear();
		controller = Robolectric.buildActivity(Shirousagi.class).setup();
		// Shirousagi keeps access_token and access_secret in this file, and the tests treat "no"
		// as no token.
		prefs = controller.get().getSharedPreferences("schopfactory", Context.MODE_PRIVATE);
	}

	/** Plays the browser: opens the authorization page and delivers its redirect to the app. */
	private void signInThroughTheBrowser() throws Exception {
		Intent browser = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Fetches the authorization URL directly with redirects turned off. That way the 302's
		// Location, the app's callback with its token and verifier, can be handed to the activity
		// as a new intent.
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 10 seconds and idles the main looper each round, so results that
		// background threads post there get run.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static AlertDialog waitForDialog() throws InterruptedException {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void firstPostSignsInThenPostsTheEditedTextWithTheImage() throws Exception {
		// true makes a successful post call nativeSocialFinished, and 1 selects the image
		// Images/sns/sns_1.png that is compared below.
		Shirousagi.twitter("Cleared stage 1!", true, 1);
		signInThroughTheBrowser();

		AlertDialog dialog = waitForDialog();
		assertEquals("Twitter", shadowOf(dialog).getTitle().toString());
		// A value other than the default shows that sign-in saved an access token before the
		// dialog opened.
		assertNotEquals("no", prefs.getString("access_token", "no"));
		EditText text = dialog.findViewById(11921192);
		assertEquals("Cleared stage 1!", text.getText().toString());
		text.setText("Cleared stage 1 at last!");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Posting runs off the main thread, and the native call arrives only after the server has
		// answered.
		waitUntil(() -> !ShadowShirousagi.nativeCalls.isEmpty());
		assertEquals("[social]", ShadowShirousagi.nativeCalls.toString());
		assertEquals("Cleared stage 1 at last!", twitterServer.getPostedText());
		try (InputStream image = controller.get().getAssets().open("Images/sns/sns_1.png")) {
			assertArrayEquals(image.readAllBytes(), twitterServer.getPostedImage());
		}
	}

	@Test
	public void storedTokenPostsWithoutBonus() throws Exception {
		Shirousagi.twitter("sign in", false, 1);
		signInThroughTheBrowser();
		// reset() forgets the first dialog, so the waitForDialog below waits for the new one.
		waitForDialog().dismiss();
		ShadowAlertDialog.reset();

		Shirousagi.twitter("no bonus", false, 1);
		// With a token already stored, no browser is opened.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "no bonus".equals(twitterServer.getPostedText()));
		// Gives a late native call time to arrive before asserting that none came.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowShirousagi.nativeCalls.isEmpty());
	}

	@Test
	public void rejectedStoredTokenIsResetAndNoDialogOpens() throws Exception {
		// The server never issued this token, so verify_credentials answers 401, and the app
		// responds by writing "no" to both preferences.
		prefs.edit().putString("access_token", "1-unknown").putString("access_secret", "unknown").commit();
		Shirousagi.twitter("hello", true, 1);
		waitUntil(() -> "no".equals(prefs.getString("access_token", "")));
		assertEquals("no", prefs.getString("access_secret", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void refusedSignInDoesNothing() throws Exception {
		Shirousagi.twitter("hello", true, 1);
		shadowOf(controller.get()).getNextStartedActivity();
		// A callback that carries denied and no verifier stands for the user refusing.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fsgshirousagi://twitterCallBack?denied=1")));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("no", prefs.getString("access_token", "no"));
	}
}
