/*
 * Static bridge around a GameFeat controller that shows rows of icon ads and an offer wall. initAd
 * stores the caller's scale factors and creates the controller once. createIcon and createMenuIcon
 * then build hidden row containers on the UI thread, and both read those scales and the
 * controller, so initAd must run first. The two hidden methods store a flag and apply it on the UI
 * thread. stop and restart act only after createMenuIcon's task has set _isInit.
 */
package org.cocos2dx.cpp;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenrelor.shirousagi.Shirousagi;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

public class GameFeadModule {

	private static GameFeatAppController _gameFeatAppController = null;
	/**
	 * Outer container for the three-icon row built by createIcon. It is null until that task runs.
	 */
	private static LinearLayout _gameFeatIconView = null;
	/**
	 * Outer container for the four-icon row built by createMenuIcon.
	 */
	private static LinearLayout _gameFeatIconMenuView = null;
	/**
	 * Caller's scale factors from initAd. They multiply raw pixel sizes directly, with no density
	 * applied.
	 */
	private static float gxscale;
	private static float gyscale;
	private static boolean _isInit = false; //メニューアイコンの生成が終わっているか
	private static boolean _lastVisibilityIcon = false;
	private static boolean _lastVisibilityIconMenu = false;
	
    private static Shirousagi getCurrentActivity() {
    	return Shirousagi.getActivity();
    }
    
	//一度だけ生成される
	private static void createController() {
		// The null check means only the first initAd builds the controller. Later calls just
		// replace the scales.
		if( _gameFeatAppController == null ) {
			_gameFeatAppController = new GameFeatAppController();
			_gameFeatAppController.activateGF(getCurrentActivity(), true, true, true);
			_gameFeatAppController.init(getCurrentActivity());
			_gameFeatAppController.setRefreshInterval(30);   //アイコンの更新間隔を指定

		}
	}
	
	public static void initAd(float xscale, float yscale) {
		gxscale = xscale;
		gyscale = yscale;
		createController();
	}
	
	public static void createIcon() {
		
	    Shirousagi activity = getCurrentActivity();
	    activity.runOnUiThread(new Runnable() { public void run()
		{
            ViewGroup contentRoot = (ViewGroup)getCurrentActivity().findViewById(android.R.id.content);

			_gameFeatIconView = new LinearLayout( getCurrentActivity() );
			_gameFeatIconView.setOrientation(LinearLayout.VERTICAL);
			_gameFeatIconView.setGravity(Gravity.CENTER_HORIZONTAL);
			_gameFeatIconView.setVerticalGravity(Gravity.CENTER_VERTICAL);
			_gameFeatIconView.setVisibility(View.INVISIBLE);
			contentRoot.addView(_gameFeatIconView);

			// 中バナーサイズ
			int hiconSize = (int) (144.0f * gxscale);
			int viconSize = (int) (144.0f * gyscale);

			LinearLayout inLinearLayout = new LinearLayout(getCurrentActivity());
			inLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			// The negative margins pull the row up and to the right. With gyscale 1.5, the top
			// margin is -690 px.
			int VMargin = (int) (-460.0f * gyscale);
			int HMargin = (int) (-100.0f * gxscale);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, VMargin, HMargin, 0);
			_gameFeatIconView.addView(inLinearLayout, params);
			// Every icon is bound to the shared controller, which supplies its content.
			for (int i = 0; i < 3; i++) {
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams( hiconSize, viconSize );
				GameFeatIconView gameFeatIcon = new GameFeatIconView(getCurrentActivity());
				gameFeatIcon.addLoader(_gameFeatAppController);
				inLinearLayout.addView(gameFeatIcon, params2);
			}

			// Icon loading starts only after the icons are attached.
			_gameFeatAppController.startIconAd();
	}});	
	}
	
	/**
	 * True shows the three-icon row and false hides it (INVISIBLE).
	 */
	public static void iconHidden(boolean enable) {
		_lastVisibilityIcon = enable;
		Shirousagi activity = getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if( _gameFeatIconView != null ) {
					if (_lastVisibilityIcon) {
						_gameFeatIconView.setVisibility( View.VISIBLE );
					} else {
						_gameFeatIconView.setVisibility( View.INVISIBLE );
					}
				}
			}
		});
	}
	
	public static void createMenuIcon() {
		Shirousagi activity = getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
	        @Override
            public void run() {
                ViewGroup contentRoot = (ViewGroup)getCurrentActivity().findViewById(android.R.id.content);
			
				_gameFeatIconMenuView = new LinearLayout( getCurrentActivity() );
				_gameFeatIconMenuView.setOrientation(LinearLayout.VERTICAL);
				_gameFeatIconMenuView.setGravity(Gravity.CENTER_HORIZONTAL);
				_gameFeatIconMenuView.setVerticalGravity(Gravity.CENTER_VERTICAL);
				_gameFeatIconMenuView.setVisibility(View.INVISIBLE);
				contentRoot.addView(_gameFeatIconMenuView);
				
				// 中バナーサイズ
				int hiconSize = (int) (144.0f * gxscale);
				int viconSize = (int) (144.0f * gyscale);

				LinearLayout inLinearLayout = new LinearLayout(getCurrentActivity());
				inLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				
				// Unlike createIcon, this row is pushed down by 120 units times gyscale and has no
				// horizontal offset.
				int VMargin = (int) (120.0f * gyscale);
				int HMargin = (int) (0.0f * gxscale);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, VMargin, HMargin, 0);
				_gameFeatIconMenuView.addView(inLinearLayout, params);
				for (int i = 0; i < 4; i++) {
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams( hiconSize, viconSize );
					GameFeatIconView gameFeatIcon = new GameFeatIconView(getCurrentActivity());
					gameFeatIcon.addLoader(_gameFeatAppController);
					inLinearLayout.addView(gameFeatIcon, params2);
				}
				
				_gameFeatAppController.startIconAd();
				// _isInit is set only here, inside the UI task. If only createIcon has run, stop
				// and restart do nothing.
				_isInit = true;
	}});
	}

	/**
	 * True shows the menu row and false hides it (INVISIBLE).
	 */
	public static void iconMenuHidden(boolean enable) {
		_lastVisibilityIconMenu = enable;
		Shirousagi activity = getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if( _gameFeatIconMenuView != null ) {
					if (_lastVisibilityIconMenu) {
						_gameFeatIconMenuView.setVisibility( View.VISIBLE );
					} else {
						_gameFeatIconMenuView.setVisibility( View.INVISIBLE );
					}
				}
			}
		});
	}
	
	/**
	 * Does nothing before initAd. Unlike the other methods, it calls the controller on the
	 * caller's thread rather than posting.
	 */
	public static void showWall() {

		if (_gameFeatAppController == null) return;
		_gameFeatAppController.show(getCurrentActivity());
	}

	/**
	 * Pauses icon loading. It needs both the controller and a completed createMenuIcon.
	 */
	public static void stop() {
		
		if ((null == _gameFeatAppController) || (!_isInit)) return;
		_gameFeatAppController.stopIconAd();
	}
	
	/**
	 * Resumes icon loading, with the same guard as stop.
	 */
	public static void restart() {
		if ((null == _gameFeatAppController) || (!_isInit)) return;
		_gameFeatAppController.startIconAd();
	}
    
    /**
     * Returns the display density of the current activity.
     */
    public static float getDeviceDensity(){
    	DisplayMetrics metrics = getCurrentActivity().getResources().getDisplayMetrics();
        return metrics.density;
    }
}
