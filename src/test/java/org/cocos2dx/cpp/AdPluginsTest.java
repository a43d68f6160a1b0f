/*
 * Builds the Shirousagi activity and calls each ad plug-in's static entry points. It then inspects
 * the views the plug-ins add to the activity's content frame: their layout params, their
 * visibility toggles, and the state the stubbed SDKs recorded. Each plug-in appends its view as
 * the frame's last child, which lastAdded relies on.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.ad_stir.webview.AdstirMraidView;
import com.amoad.AMoAdNativeViewManager;
import com.fenrelor.shirousagi.R;
import com.fenrelor.shirousagi.Shirousagi;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

/** On a 720x1280 px display of density 2, as the plug-ins' layout assumes a 320x480 design area. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdPluginsTest {

	private ViewGroup content;

	@Before
	public void start() {
		Shirousagi activity = Robolectric.buildActivity(Shirousagi.class).setup().get();
		// android.R.id.content is a FrameLayout, which is why assertPlaced casts the views' params
		// to FrameLayout.LayoutParams.
		content = activity.findViewById(android.R.id.content);
	}

	private View lastAdded() {
		// This is only meaningful right after a create call, before anything else has been added.
		return content.getChildAt(content.getChildCount() - 1);
	}

	private static void assertPlaced(View view, int width, int height, int gravity, int top, int bottom) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		assertEquals(width, lp.width);
		assertEquals(height, lp.height);
		assertEquals(gravity, lp.gravity);
		assertEquals(top, lp.topMargin);
		assertEquals(bottom, lp.bottomMargin);
	}

	/**
	 * The flag works in the inverted sense: true shows the view and false hides it, and a newly
	 * created ad starts GONE.
	 */
	private static void assertShownOnRequest(View view, Consumer<Boolean> hidden) {
		assertEquals(View.GONE, view.getVisibility());
		hidden.accept(true);
		assertEquals(View.VISIBLE, view.getVisibility());
		hidden.accept(false);
		assertEquals(View.GONE, view.getVisibility());
	}

	@Test
	public void adStirBannersAndRectanglePlacedAndShownOnRequest() {
		// The banner is 320x50 dp, so at density 2 it measures 640x100 px.
		AdStirPluginCocos2dx.createBanner("media", 1);
		View banner = lastAdded();
		assertTrue(banner instanceof AdstirMraidView);
		// 1280 px less the 480 x 2.25 design height leaves 200 px: half of it under the banner
		assertPlaced(banner, 640, 100, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
		assertShownOnRequest(banner, AdStirPluginCocos2dx::bannerHidden);

		AdStirPluginCocos2dx.createHeaderBanner("media", 2);
		View header = lastAdded();
		assertPlaced(header, 640, 100, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		assertShownOnRequest(header, AdStirPluginCocos2dx::headerBannerHidden);

		AdStirPluginCocos2dx.createRect("media", 3);
		View rect = lastAdded();
		// The 300x250 dp rectangle measures 600x500 px at density 2.
		assertPlaced(rect, 600, 500, Gravity.CENTER, 200, 0);
		assertShownOnRequest(rect, AdStirPluginCocos2dx::rectHidden);
	}

	@Test
	public void amoAdNativeAdIsLaidOutRenderedAndShownOnRequest() {
		// Each position is multiplied by a scale of 2: x 10 gives a left margin of 20, and y 20
		// gives a top margin of 40.
		AmoAdPluginCocos2dx.createBanner("sid1", 10, 20, 2.0f, 2.0f);
		RelativeLayout ad = (RelativeLayout) lastAdded();
		assertPlaced(ad, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 40, 0);
		assertEquals(20, ((FrameLayout.LayoutParams) ad.getLayoutParams()).leftMargin);

		ImageView image = ad.findViewById(R.id.imageAd);
		assertEquals(364, image.getLayoutParams().width);
		assertEquals(220, image.getLayoutParams().height);
		assertEquals("AMoAdNativeViewMainImage", image.getTag());
		TextView title = ad.findViewById(R.id.txtTitle);
		assertEquals(364, title.getLayoutParams().width);
		assertEquals(52, title.getLayoutParams().height);
		assertEquals(28.0f, title.getTextSize(), 0.01f);
		assertEquals("AMoAdNativeViewTitleShort", title.getTag());

		AMoAdNativeViewManager manager = AMoAdNativeViewManager.getInstance(ad.getContext());
		assertTrue(manager.isPrepared("sid1"));
		assertSame(ad, manager.getRenderedView("sid1", "Ads"));
		// A new native ad starts INVISIBLE, and bannerHidden(false) shows it, which is the
		// opposite sense to the AdStir flags.
		assertEquals(View.INVISIBLE, ad.getVisibility());
		AmoAdPluginCocos2dx.bannerHidden(false);
		assertEquals(View.VISIBLE, ad.getVisibility());

		AmoAdPluginCocos2dx.bannerUpdate("sid1");
		// One bannerUpdate records one update under the sid and the "Ads" tag the ad was rendered
		// with.
		assertEquals(1, manager.getUpdateCount("sid1", "Ads"));
	}

	private static LinearLayout iconRow(View layout, int icons, int iconWidth, int iconHeight) {
		// The icon row is the layout's first child; every icon must be a GameFeatIconView of the
		// same px size.
		LinearLayout row = (LinearLayout) ((LinearLayout) layout).getChildAt(0);
		assertEquals(icons, row.getChildCount());
		for (int i = 0; i < icons; i++) {
			assertTrue(row.getChildAt(i) instanceof GameFeatIconView);
			assertEquals(iconWidth, row.getChildAt(i).getLayoutParams().width);
			assertEquals(iconHeight, row.getChildAt(i).getLayoutParams().height);
		}
		return row;
	}

	@Test
	public void gameFeatRowsWallStopAndRestart() throws Exception {
		// The controller is a private static field, so the test reads it by reflection to see when
		// initAd creates it.
		Field field = GameFeadModule.class.getDeclaredField("_gameFeatAppController");
		field.setAccessible(true);
		GameFeadModule.showWall();
		// Calling showWall before initAd neither creates a controller nor fails.
		assertNull(field.get(null));

		GameFeadModule.initAd(0.5f, 0.75f);
		GameFeatAppController controller = (GameFeatAppController) field.get(null);
		assertFalse(controller.isWallShown());
		GameFeadModule.showWall();
		assertTrue(controller.isWallShown());

		GameFeadModule.createIcon();
		View icons = lastAdded();
		iconRow(icons, 3, 72, 108);
		assertTrue(controller.isIconAdStarted());
		// Icon layouts also start INVISIBLE, and iconHidden(true) shows them, the same inverted
		// sense as AdStir's.
		assertEquals(View.INVISIBLE, icons.getVisibility());
		GameFeadModule.iconHidden(true);
		assertEquals(View.VISIBLE, icons.getVisibility());
		// Icon ads are expected to keep running after this stop; only the stop after
		// createMenuIcon below turns them off.
		GameFeadModule.stop();
		assertTrue(controller.isIconAdStarted());

		GameFeadModule.createMenuIcon();
		View menu = lastAdded();
		LinearLayout row = iconRow(menu, 4, 72, 108);
		// The menu's icon row sits 90 px below the top of its layout.
		assertEquals(90, ((LinearLayout.LayoutParams) row.getLayoutParams()).topMargin);
		assertEquals(View.INVISIBLE, menu.getVisibility());
		GameFeadModule.iconMenuHidden(true);
		assertEquals(View.VISIBLE, menu.getVisibility());
		GameFeadModule.stop();
		assertFalse(controller.isIconAdStarted());
		// restart starts icon ads again on the same controller.
		GameFeadModule.restart();
		assertTrue(controller.isIconAdStarted());
	}
}
