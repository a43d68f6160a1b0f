/*
 * Static bridge that shows one AMoAd native ad, inflated from a layout resource, over the content
 * root at a position and scale chosen by the caller. createBanner stores the scales and slot id
 * and asks the ad manager to prepare the ad. It then posts a UI task that sizes the image and
 * title views, tags them so renderAd can fill them, renders the ad and hides it. bannerHidden and
 * bannerUpdate post later changes to the UI thread. Visibility is read from the shared
 * last-requested flag.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amoad.AMoAdNativeViewManager;
import com.fenrelor.shirousagi.R;
import com.fenrelor.shirousagi.Shirousagi;

public class AmoAdPluginCocos2dx {

	private static RelativeLayout _adView = null;
	private static boolean _lastVisibility = false; 
	private static String _nativesid = null;
	
	/**
	 * Base sizes in dp, later multiplied by the caller's scale: a 26 dp title band, 14 sp title
	 * text and a 182x110 image.
	 */
	static final float IAD_BASEFONTAREA		= 	26.0f;
	static final float IAD_BASEFONTAREA_PR	= 	26.0f;
	static final float IAD_BASEFONTSIZE		=   14.0f;
	static final float IAD_BASEFONTSIZE_PR	=   14.0f;

	static final float IAD_BASESIZE_X 	= 	182.0f;
	static final float IAD_BASESIZE_Y 	= 	110.0f;

	// icon位置の調整用
	static final float IAD_BASESCALE_X 	= 	1.00f;		// アイコンが拡大されるサイズ
	static final float IAD_BASESCALE_Y 	= 	1.00f;		// アイコンが拡大されるサイズ

	// icon位置の調整用
	static float _glscalex;		// アイコンが拡大されるサイズ
	static float _glscaley;		// アイコンが拡大されるサイズ
	
    private static Activity getCurrentActivity() { return Shirousagi.getActivity(); }
    private static Context getCurrentContext() { return Shirousagi.getContext(); }
    
	/**
	 * Builds wrap-content, non-focusable parameters for an application-type window.
	 */
	private static WindowManager.LayoutParams layoutParamsWindowManager(){
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		return layoutParams;
	}

	/**
	 * x and y are offsets from screen centre, in the same units the scales convert.
	 */
	public static void createBanner( final String sid, final float x, final float y, final float scalex, final float scaley) {
		_glscalex = scalex;
		_glscaley = scaley;

		_nativesid = sid;
		AMoAdNativeViewManager.getInstance( getCurrentActivity() ).prepareAd(sid, true, true);
		
	    Activity activity = getCurrentActivity();
	    activity.runOnUiThread(new Runnable() { public void run()
		{
            float xscale = 1.0f;
            float yscale = 1.0f;
            
            float density = getDeviceDensity();
            // Dividing by density cancels the later multiplication by density. With scalex 3 and
            // density 3, xscale is 1, so the image is 182*1*3 = 546 px wide.
            xscale *= ( _glscalex / density );
            yscale *= ( _glscaley / density );
    	    // The margin at setMargins is xpos*density, which equals x*scalex in pixels. For x=10,
    	    // scalex=2.25 and density=3, xpos is 7.5 and the margin is 22 px.
    	    float xpos = x * (_glscalex / density);
            float ypos = y * (_glscaley / density);
            float basesize_x = IAD_BASESIZE_X;
            float basesize_y = IAD_BASESIZE_Y;
            float basefontarea_text = IAD_BASEFONTAREA_PR;
            float basefontsize_text = IAD_BASEFONTSIZE_PR;
        	
            float xsize = basesize_x * xscale;
            float ysize = basesize_y * yscale;
            xsize *= density;
            ysize *= density;


            ViewGroup contentRoot = (ViewGroup)getCurrentActivity().findViewById(android.R.id.content);
        	
            LayoutInflater inflater = LayoutInflater.from( getCurrentContext() );
    		// Inflated without a parent. The layout root must be a RelativeLayout holding imageAd
    		// and txtTitle, because their params are cast to RelativeLayout.LayoutParams.
    		_adView = (RelativeLayout)inflater.inflate(R.layout.layoutamoad, null);

            FrameLayout.LayoutParams baseparam = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
            baseparam.gravity = Gravity.CENTER;
			// CENTER gravity with left and top margins shifts the ad right and down from centre.
			baseparam.setMargins( (int)(xpos*density), (int)(ypos*density), 0, 0);
			contentRoot.addView(_adView, baseparam);

			
    		// 大バナーサイズで再定義
			ImageView imgNativeAdImage = (ImageView) _adView.findViewById(R.id.imageAd);
			RelativeLayout.LayoutParams imgparams = (RelativeLayout.LayoutParams) imgNativeAdImage.getLayoutParams();
			imgparams.width = (int)xsize;
			imgparams.height = (int)ysize;
			imgNativeAdImage.setLayoutParams(imgparams);
			// The tag identifies this view to renderAd as the slot for the ad's main image.
			imgNativeAdImage.setTag("AMoAdNativeViewMainImage");

			TextView txtNativeAdTitle = (TextView) _adView.findViewById(R.id.txtTitle);
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) txtNativeAdTitle.getLayoutParams();
			params2.width = (int)xsize;
			// Title band height is 26 dp scaled by yscale. With yscale 1 and density 3, that is 78
			// px.
			params2.height = (int)( basefontarea_text * yscale * density );
			
			txtNativeAdTitle.setLayoutParams( params2 );
			txtNativeAdTitle.setTextColor( Color.WHITE );
			txtNativeAdTitle.setGravity( Gravity.CENTER );
			txtNativeAdTitle.setSingleLine( true );
			txtNativeAdTitle.setEllipsize( TextUtils.TruncateAt.END );
			txtNativeAdTitle.setTag( "AMoAdNativeViewTitleShort" );
			// Text size is in sp: 14 times yscale.
			txtNativeAdTitle.setTextSize( basefontsize_text * yscale );
			
    		AMoAdNativeViewManager.getInstance(getCurrentActivity()).renderAd(_nativesid, "Ads", _adView);
    		
    		// In this class, true means INVISIBLE, so the new ad starts hidden. The call posts one
    		// more UI task.
    		bannerHidden(true);
	}});
	}

	/**
	 * True hides the ad (INVISIBLE, which keeps its layout space) and false shows it. This is the
	 * opposite sense to the AdStir bridge.
	 */
	public static void bannerHidden(boolean enable) {
		_lastVisibility = enable;
		Activity activity = getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if( _adView != null ) {
					if (_lastVisibility) {
						_adView.setVisibility( View.INVISIBLE );
					} else {
						_adView.setVisibility( View.VISIBLE );
					}
				}
			}
		});
	}
	
	/**
	 * Refreshes the ad for sid, using the same "Ads" tag that renderAd used.
	 */
	public static void bannerUpdate(final String sid) {
		Activity activity = getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AMoAdNativeViewManager.getInstance(getCurrentActivity()).updateAd(sid, "Ads");
			}
		});
	}
    
    public static float getDeviceDensity(){
    	DisplayMetrics metrics = getCurrentActivity().getResources().getDisplayMetrics();
    	return metrics.density;
    }
    
    public static void onDestroy() {
    }
      
}
