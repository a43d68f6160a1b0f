/*
 * Static bridge that places three AdStir MRAID ad views over the activity's content root: a bottom
 * banner, a top banner and a 300x250 rectangle. Each create method builds its view on the UI
 * thread, adds it hidden (GONE) and keeps it in a static field. The matching hidden method stores
 * the requested flag, then applies it in a task posted to the UI thread. A visibility call that
 * runs before its view exists does nothing, and creation does not replay the stored flag. Sizes
 * are given in dp and multiplied by the display density.
 */
package org.cocos2dx.cpp;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad_stir.webview.AdstirMraidView;
import com.fenrelor.shirousagi.Shirousagi;

public class AdStirPluginCocos2dx {
	
	/**
	 * Bottom banner. It stays null until the task posted by createBanner has run.
	 */
	private static AdstirMraidView _adstirView = null;
	private static AdstirMraidView _adstirHeaderView = null;
	private static AdstirMraidView _adstirRectView = null;
	/**
	 * Last requested banner visibility. It is written on the caller's thread and read inside the
	 * posted task, so the task applies whatever value is current when it runs.
	 */
	private static boolean _lastVisibility = false;
	private static boolean _lastVisibilityHeader = false;
	private static boolean _lastVisibilityRect = false;
	
    private static Shirousagi getCurrentActivity() {
    	return Shirousagi.getActivity();
    }    
    
	public static void createBanner(String mediaID, int spotID) {
        Shirousagi activity = getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
	        @Override
            public void run() {
                ViewGroup contentRoot = (ViewGroup)getCurrentActivity().findViewById(android.R.id.content);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // xscale fits a 320-wide design area to the screen width. bbBottom is the screen
                // height left over below a 480-tall design area scaled by the same factor. For a
                // 1080x1920 px screen, xscale is 3.375, the design area is 1620 px tall and
                // bbBottom is 300.
                float xscale = (float)displaymetrics.widthPixels / 320.0f;
                float bbBottom =  (float)displaymetrics.heightPixels - ( 480.0f * xscale );
                float density = getDeviceDensity();
                
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( (int)(320.0f * density), (int)( 50.0f * density ));
		        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		        // Half the leftover height is used as the bottom margin (150 px in the example),
		        // so the banner sits at the bottom edge of a 320x480 area centred vertically. On
		        // screens wider than 2:3 the margin goes negative.
		        lp.setMargins(0, 0, 0 , (int)( bbBottom / 2.0f ) );        
		        
		    	_adstirView = new AdstirMraidView( getCurrentActivity(), mediaID,  spotID, AdstirMraidView.AdSize.Size320x50, 30 );
		    	// The view is added hidden, so nothing shows until bannerHidden(true).
		    	_adstirView.setVisibility( View.GONE );
		    	contentRoot.addView(_adstirView, lp);
            }
        });
	 }
	 
	/**
	 * True shows the banner and false hides it (GONE), despite the method name.
	 */
	public static void bannerHidden(boolean visible) {
		Shirousagi activity = getCurrentActivity();
        _lastVisibility = visible;
        activity.runOnUiThread(new Runnable() {
	        @Override
            public void run() {
	        	if( _adstirView != null ) {
	        		int visibility = ( _lastVisibility == false ) ? View.GONE : View.VISIBLE;
	        		// setVisibility is called only when the state actually differs.
	        		if( _adstirView.getVisibility() != visibility ) {
	        			_adstirView.setVisibility( visibility );	        			
	        		}
	        	}
            }
        });
	}
	 
	/**
	 * Same flow as createBanner, but the banner is pinned to the top centre with no margin.
	 */
	public static void createHeaderBanner(String mediaID, int spotID) {
        Shirousagi activity = getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
	        @Override
            public void run() {
                ViewGroup contentRoot = (ViewGroup)getCurrentActivity().findViewById(android.R.id.content);
                float density = getDeviceDensity();

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(320.0f * density), (int)(50.0f * density));
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

                _adstirHeaderView = new AdstirMraidView( getCurrentActivity(), mediaID, spotID, AdstirMraidView.AdSize.Size320x50, 30 );
                _adstirHeaderView.setVisibility( View.GONE );
                contentRoot.addView(_adstirHeaderView, lp);
            }
        });
	 }

	public static void headerBannerHidden(boolean visible) {
		Shirousagi activity = getCurrentActivity();
        _lastVisibilityHeader = visible;
        activity.runOnUiThread(new Runnable() {
	        @Override
            public void run() {
	        	if( _adstirHeaderView != null ) {
	        		int visibility = ( _lastVisibilityHeader == false ) ? View.GONE : View.VISIBLE;
	        		if( _adstirHeaderView.getVisibility() != visibility ) {
	        			_adstirHeaderView.setVisibility( visibility );
	        		}
	        	}
            }
        });
	}

	/**
	 * Builds the 300x250 dp rectangle ad, centred on screen.
	 */
	public static void createRect(String mediaID, int spotID) {
		Shirousagi activity = getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
	        @Override
            public void run() {
                ViewGroup contentRoot = (ViewGroup)getCurrentActivity().findViewById(android.R.id.content);
                
                float density = getDeviceDensity();
                
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( (int)(300.0f * density), (int)(250.0f * density));
		        lp.gravity = Gravity.CENTER;
		        
		        // With CENTER gravity, the 100 dp top margin moves the rectangle down from the
		        // exact centre. At density 3 that is 300 px.
		        lp.setMargins(0, (int)(100.0f * density) , 0, 0 );
		        
		    	_adstirRectView = new AdstirMraidView( getCurrentActivity(), mediaID,  spotID, AdstirMraidView.AdSize.Size300x250, 30 );

                _adstirRectView.setVisibility( View.GONE );
		    	contentRoot.addView(_adstirRectView, lp);
            }
        });
	}

	/**
	 * True shows the rectangle and false hides it (GONE).
	 */
	public static void rectHidden(boolean visible) {
		Shirousagi activity = getCurrentActivity();
        _lastVisibilityRect = visible;
        activity.runOnUiThread(new Runnable() {
	        @Override
            public void run() {
	        	if( _adstirRectView != null ) {
	        		int visibility = ( _lastVisibilityRect == false ) ? View.GONE : View.VISIBLE;
	        		if( _adstirRectView.getVisibility() != visibility ) {
	        			_adstirRectView.setVisibility( visibility );	        			
	        		}
	        	}
            }
        });
	}
	
    /**
     * Returns the dp-to-pixel factor used by every size above. For example, 320 dp at density 2 is
     * 640 px.
     */
    public static float getDeviceDensity(){
    	DisplayMetrics metrics = getCurrentActivity().getResources().getDisplayMetrics();
        return metrics.density;
    }
}
