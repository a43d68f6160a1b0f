package com.fenrelor.shirousagi;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.cocos2dx.cpp.LocalNotificationReceiver;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHandler;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.conf.ConfigurationContext;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;

/**
 * javaサイドクラス
 * Android専用
 *
 */

public class Shirousagi extends Cocos2dxActivity {

	// ***** 課金用
	/**
	 * 課金RSA公開鍵
	 */
	private static final String _base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy+oNa84LzhSyt63oJ6rBxDMAf1eyImccm8Y1jfXRiE6N/0m/EvehN5zERgbiZ7po0RJcs7Gsg6Wv+jcv+87eid2+DSJ4FMuV+ahWliuD2MmzpchOABo/vAXn8j4kDNcC/vnvdcLviDAVeIL9DjriSQtpVYBLumjL4JZRZ1z8S8aS/ycyG+DSbm9heSohYu+P4elOc6suJ2d639oi7xkEP/BzUxHqR0olyKAP6KraxUXODVexaQ2Ml3G1clkUUpkiHtd0OoxzCQoF964i5Sk2yQt2UGawXdIPuu80biSVDgjw9RODexrqspQCDZvp91sC79WXVUz6HgWAmBk8W3rIBwIDAQAB";
	/**
	 * 課金プロダクトID　１つ目
	 */
	final static String PRODUCT_1 = "com.fenrelor.shirousagi.pid01";
	/**
	 * 課金プロダクトID　２つ目
	 */
	final static String PRODUCT_2 = "com.fenrelor.shirousagi.pid02";
	/**
	 * 課金　プロダクトIDの個数
	 */
	private static final int PRODUCT_COUNT = 2;
    /**
     * ストーン数 No.1
     */
	final static int PRODUCT_TO_COUNT_1 = 1;
    /**
     * ストーン数 No.2
     */
	final static int PRODUCT_TO_COUNT_2 = 5;
    /**
     * 課金結果
     * 未完了
     * 成功
     * エラー
     * キャンセル
     * リストア
     */
	private static final int PURCHASE_NONE = 0 ;
	/**
	 * 購入処理が成功。
	 */
	private static final int PURCHASE_OK = 1 ;
	/**
	 * 購入処理が失敗。
	 */
	private static final int PURCHASE_ERROR = 2 ;
	/**
	 * 購入処理がキャンセル。
	 */
	private static final int PURCHASE_CANCEL = 3 ;
	/**
	 * 購入済みのアイテムのリストア
	 */
	private static final int PURCHASE_RESTORE = 4 ;
	/**
	 * IAB用のヘルパークラス.
	 */
	IabHelper _iabHelper = null;
	/**
	 * 課金用
	 */
	private ArrayList<String> _produltlist = new ArrayList<String>();
	/**
	 * プロダクトIDをGooglePlayから取得
	 */
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// The helper is nulled in onDestroy, so a result that arrives after teardown is
			// dropped here.
			if (_iabHelper == null) {
				return ;
			}
			// If the query fails, owned products stay unconsumed until a later query succeeds;
			// nothing is retried here.
			if(result.isFailure()) {
				return ;
			}
			// The loop bound is the fixed PRODUCT_COUNT, so _produltlist must already hold that
			// many ids; onCreate adds both before setup starts. Each product still owned, for
			// example one bought before the app was killed, is consumed here so that it gets
			// credited now.
			for (int i = 0; i < PRODUCT_COUNT; i ++ ) {
			String produltid = _produltlist.get(i);
				Purchase purchase = inventory.getPurchase(produltid);
				if (purchase != null) {
					try {
						_iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
					}
				}
			}
		}
	};
	
	/**
	 * 課金処理　結果
	 */
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// The log is the only step that runs before the guards, so it also appears for failed
			// or cancelled purchases.
			Log.v("user","アイテム購入完了 テスト２");

			if (_iabHelper == null) {
				return;
			}

			// A failed or cancelled purchase credits nothing and consumes nothing.
			if (result.isFailure()) {
				return;
			}
			for (int i = 0; i < PRODUCT_COUNT; i ++ ) {
				// This array has the same ids in the same order as _produltlist; only a SKU
				// matching one of them is consumed, and any other SKU is ignored.
				String[] produltid = {PRODUCT_1,PRODUCT_2};
				if (purchase.getSku().equals(produltid[i])) {
					try {
						_iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
						return;
					} catch (IabHelper.IabAsyncInProgressException e) {
					}
					return;
				}
			}
		}
	};
	/**
	 * 消費型の支払う対応　（Googleサーバ）
	 */
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Stones are granted only here, after Google Play reports that the consume succeeded,
			// so a product is not credited on the purchase result alone.
			if (result.isSuccess()) {
				final String purchaseId = purchase.getSku();
				// The native game state must be touched on the GL thread, so the credit is posted
				// there; the SKU is copied into a final local for the Runnable.
				_activity.runOnGLThread(new Runnable() {
					public void run() {
						// Example: consuming "com.fenrelor.shirousagi.pid02" calls
						// nativeProductFinished(5); a SKU that is neither id grants nothing.
						if (purchaseId.equals(PRODUCT_1)) {

							nativeProductFinished(PRODUCT_TO_COUNT_1);
						} else if (purchaseId.equals(PRODUCT_2)) {
							nativeProductFinished(PRODUCT_TO_COUNT_2);
						}
					}
				});
			}
		}
	};

	/**
	 * 自身のアクティビティ.
	 */
	private static Shirousagi _activity = null;

	/**
	 * コンテキスト.
	 */
	private static Context _context = null;

	/**
	 * Used to post the dialog-building work in editText and the token check in checkToken onto the
	 * handler's thread.
	 */
	private Cocos2dxHandler mHandler;

	// ***** ツイッター用
	/**
	 * ツイッター　コンシューマーキー
	 */
	static final String TWITTER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	/**
	 * ツイッター　シークレットキー
	 */
	static final String TWITTER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	/**
	 * ツイッター　コールバック
	 */
	static final String TWITTER_CALLBACK = "://twitterCallBack"; 
	/**
	 * アプリ　コールバック
	 */
	static final String CALLBACK = "fsgshirousagi";
	/**
	 * ツイッター　チャレンジ　テキスト
	 */
	private static String _socialText = "";
	/**
	 * ツイッター　チャレンジ　イメージ
	 */
	private static String _socialImage = "";
	/**
	 * ツイッター　ボーナス判定
	 */
	private static boolean _isBonus = false;	
	/**
	 * ツイッター判定
	 */
	private static  boolean _isTwitter = false;
	/**
	 * ツイッター認証　若しくはその後のリクエストトークン
	 */
	private static  RequestToken _requestToken = null;
	/**
	 * ツイッター認証　ベリファイア
	 */
	private static  String _verifier = null;
	/**
	 * ツイッター　OAuth認証
	 */
	private static  OAuthAuthorization _oauth = null;
	
	/**
	 * 共通のリクエストコード
	 */
	private static final int RE_REQUEST = 10000;
	/**
	 * Returns null until onCreate has run.
	 */
	public static Shirousagi getActivity() {
		return _activity;
	}
	
	public static Context getContext() {
		return _context;
	}
	
	/**
	 * アプリ起動時処理
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// static用
		_activity = this;
		// Both statics point at the same instance; a newly created activity replaces them.
		_context = this;
		// 汎用ハンドラを渡す
		mHandler = new Cocos2dxHandler(this);
		
		// -- 課金準備
		_produltlist.add(PRODUCT_1);
		// This order matches the index loop in mGotInventoryListener and the PRODUCT_COUNT bound.
		_produltlist.add(PRODUCT_2);
		_iabHelper = new IabHelper(this, _base64EncodedPublicKey);
		// Setup is asynchronous; the inventory query below starts only from this callback, and
		// only when setup succeeds.
		_iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// Guards against onDestroy having disposed the helper before setup finished.
				if (_iabHelper == null) {
					return;
				}
				if(result.isFailure()) {
					return;
				}
				try {
					// Querying on every launch lets leftover owned products be consumed and
					// credited through mGotInventoryListener.
					_iabHelper.queryInventoryAsync(mGotInventoryListener);
				} catch(IabHelper.IabAsyncInProgressException e) {
				}
			}
		});
	}
	
	/**
	 * 広告表示用
	 */
	public static void AdInit(){
	}
	
	/**
	 * アプリを沈めるイベント処理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// On a Back press, the key-down is consumed and handed to native code, so the activity's
		// default Back handling does not run for it.
		if(e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(e.getAction() == android.view.KeyEvent.ACTION_DOWN){
				 nativeAppFinished();
	        	return true;
			}else if(e.getAction() == android.view.KeyEvent.ACTION_UP){
			}
		}
		// Key-ups, including Back key-ups, and all other keys go to the default handling.
		return super.dispatchKeyEvent(e);
	}
	
	/**ツイッターの認証関連　*/
	@Override
	protected void onNewIntent(Intent intent) {
		// 新しく開かれたActivityとなる
		super.onNewIntent(intent);
		// intentを格納
		setIntent(intent);
		// 呼び出し元から、intentに格納された値を取得
		Uri uri = intent.getData();
		
		// The prefix equals CALLBACK + TWITTER_CALLBACK, the callback URL that authTwitter sends
		// when it requests the token.
		if (uri != null && uri.toString().startsWith(CALLBACK + "://twitterCallBack")) {
			String verifier = uri.getQueryParameter("oauth_verifier");
			// A callback without a verifier is ignored, so the flow simply stops.
			if (verifier != null) {
				_verifier = verifier;
				// The background task reads this verifier together with _oauth and _requestToken,
				// which authTwitter set earlier.
				new AccessTokenTwitterAsync().execute();
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * アクティビティ停止
	 */
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * アプリ終了時処理
	 */
	@Override
	protected void onDestroy()
	{	
		// Nulling the helper after disposal is what makes the listeners' null checks return early.
		if(_iabHelper != null) {
			_iabHelper.disposeWhenFinished();
			_iabHelper = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 各アクティビティに対する外部処理応答用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (_iabHelper == null) {
			super.onActivityResult(requestCode, resultCode, data);
			return ;
		}
		
		// The billing helper sees each result first; it handles the one from the purchase flow
		// started with RE_REQUEST, and the rest go to the base activity.
		if(!_iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}	
	}

	
	// *********************************************
	// ネイティブ処理群
	// *********************************************
	native static void nativeProductFinished(int count);
	/**
	 * Called from dispatchKeyEvent when Back is pressed down.
	 */
	native static void nativeAppFinished();
	/**
	 * Called after a successful post, but only when the bonus flag is set.
	 */
	native static void nativeSocialFinished();
	/**
	 * アプリケーション課金処理
	 */
	public static void purchase(String productName) {
		try {
			// productName should be PRODUCT_1 or PRODUCT_2 for a credit to follow; the result
			// returns through onActivityResult to mPurchaseFinishedListener.
			_activity._iabHelper.launchPurchaseFlow(_activity, productName, RE_REQUEST, _activity.mPurchaseFinishedListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
		}
	}

	/**
	 * ツイッター投稿用処理
	 */
	public static void twitter(String message,boolean isBonus,int clearCount) {
			// clearCount selects the image file; Twitter is on and Facebook is off.
			_activity.setSocialInfo(message, isBonus, clearCount, true, false);
			_activity.authTwitter();
	}

	/**
	 * ツイッター初期情報設定
	 */
	private void setSocialInfo(String message,boolean isBonus,int no,boolean isTwitter,boolean isFacebook){
		_socialText = message;
		// 画像は、外部保存
		String filename = "Images/sns/sns_" + no + ".png";
		_socialImage = filename;
		_isBonus = isBonus;
		// editText uses this flag to choose the dialog title and whether posting runs
		// SendTwitterAsync.
		_isTwitter = isTwitter;
		
	}
	/**
	 * ツイッター入力処理
	 */
	private void editText()
	{
		Log.v("---TWITTER---","EDIT　テキスト開始");
		// The layout is built here, while the text field and dialog are added later on the
		// handler's thread.
		final LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		ImageView imageView = new ImageView(this);
		try
		{
			// If the asset is missing or unreadable, the error is logged and the dialog is shown
			// without an image.
			InputStream inputStream = this.getResources().getAssets().open(_socialImage);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream); 
			inputStream.close();
			imageView.setImageBitmap(bitmap);
			linearLayout.addView(imageView);
		} catch( Exception e ) {
			Log.d("---InputStream Error---", _socialImage);
		}
		
		// The new thread only posts to mHandler; all view and dialog work runs in the posted
		// Runnable.
		new Thread(new Runnable() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						final EditText editText = new EditText(Shirousagi.this);
						editText.setText(_socialText);
						// The fixed id lets the click listener find this field again inside
						// linearLayout.
						editText.setId(11921192);
						linearLayout.addView(editText);

						AlertDialog.Builder builder = new AlertDialog.Builder(Shirousagi.this);
						builder.setTitle(_isTwitter ? "Twitter" : "Facebook");

						builder.setView(linearLayout);

						builder.setPositiveButton("投稿",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// 入力された文字列の取得
										EditText editText = (EditText) linearLayout.findViewById(11921192);
										// The edited text replaces _socialText, which
										// SendTwitterAsync then posts.
										_socialText = editText.getText().toString();
										
										if (_isTwitter) {
											new SendTwitterAsync().execute();
										}
								}
						});

						builder.setIcon(R.mipmap.ic_launcher);
						// Cancel closes the dialog with no post and no native callback.
						builder.setNegativeButton("キャンセル", null);
						builder.create().show();
					}
				});
			}
		}).start();
	}

	
	
	/**
	 * ツイッター　投稿処理　１（仮認証）
	 */
	private void authTwitter()
	{
		// A missing token and a token reset to "no" by CheckTwitterAsync are treated the same:
		// both start the browser flow.
		SharedPreferences pref = _activity.getSharedPreferences("schopfactory", MODE_PRIVATE);
		String accessToken = pref.getString("access_token", "no");
		String access_secret = pref.getString("access_secret", "no");
		if(accessToken.equals("no") || access_secret.equals("no")) {
			Configuration conf = ConfigurationContext.getInstance();
		  _oauth = new OAuthAuthorization(conf);
		  _oauth.setOAuthConsumer(TWITTER_KEY,TWITTER_SECRET);
		  _oauth.setOAuthAccessToken(null);
		  try {
		    Log.v("---TWITTER---","Twitter認証開始");
		    // The callback URL built here is the one onNewIntent matches when the browser returns.
		    _requestToken = _oauth.getOAuthRequestToken(CALLBACK + TWITTER_CALLBACK);
		  } catch (Exception e) {
		    Log.e("---TWITTER--- ERROR ", e.toString());
		    // If the request token cannot be obtained, the flow ends without a dialog or native
		    // callback.
		    return;
		  }
		  // トークンURL設定
		  String url = _requestToken.getAuthorizationURL();
		  // 外部ブラウザを呼ぶ
		  _activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0);
		} else {
		  // accessTokenを既に持っている場合、tokenCheckをする
		  Log.v("---TWITTER---","Twitter認証開始　すでに認証済み");
	  // Offline, stored tokens are not checked and nothing further happens.
	  if (isConnected(_context) != false)
	  {
	      _activity.checkToken();
	  }
		}	
	}
	
	/**
	 * ツイッター投稿処理　２（本認証）
	 */
	private void checkToken()
	{
		// The check is posted through mHandler, so the AsyncTask is started from the handler's
		// thread.
		new Thread(new Runnable() {
		public void run() {
				mHandler.post(new Runnable() {
				public void run() {
					if (_isTwitter) {
						new CheckTwitterAsync().execute();
					}
				}
			});
		}
		}).start();
	}
	
	/**
	 * 「ツイッター」投稿処理クラス 非同期処理
	 *
	 */
	public class SendTwitterAsync extends AsyncTask<Void, Void, Boolean> {
	    
	    @Override
	    protected Boolean doInBackground(Void...params) {
	        // The task returns true on failure, not on success.
	        boolean isError = false;
	        try{
		  // プリファレンス呼び出し
		  SharedPreferences pref = getSharedPreferences("schopfactory", MODE_PRIVATE);

		  // プリファレンスからアクセストークン、シークレットトークン呼び出し
		  String accessToken = pref.getString("access_token", "");
		  // An empty default is used here because only the flows that have stored tokens reach
		  // this point.
		  String access_secret = pref.getString("access_secret", "");

		  // アクセストークン設定
		  ConfigurationBuilder configurationbuilder=new ConfigurationBuilder();
		  configurationbuilder.setOAuthConsumerKey(TWITTER_KEY);
		  configurationbuilder.setOAuthConsumerSecret(TWITTER_SECRET);
		  configurationbuilder.setOAuthAccessToken(accessToken);
		  configurationbuilder.setOAuthAccessTokenSecret(access_secret);		  
		  configurationbuilder.setMediaProvider("TWITTER");
                Configuration conf = configurationbuilder.build();

                // The configuration above, which includes the "TWITTER" media provider, decides
                // the upload target; the image is posted with _socialText as its message.
                ImageUpload imageUpload = new ImageUploadFactory(conf).getInstance();
                InputStream is = getResources().getAssets().open(_socialImage);
                try {
                    imageUpload.upload("Image", is, _socialText);
                } finally {
                    // The asset stream is closed even when the upload throws.
                    is.close();
                }

	        }
	        catch(Exception e){
	            Log.d("-- TWITTER --", e.toString());
	            isError = true;
	        }
	        return isError;
	    }
	     
	    @Override
	    protected void onPostExecute(Boolean isError) {
	        super.onPostExecute(isError);
	         
	        // 更新完了の通知
	        if(!isError && _isBonus ){
	        		// The native reward fires only for a successful post with the bonus flag that
	        		// twitter() stored.
	        		nativeSocialFinished();
	        }
	    }
	}
	
	/**
	 * AccessToken 取得処理クラス 非同期処理
	 *
	 */
	public class AccessTokenTwitterAsync extends AsyncTask<Void, Void, AccessToken> {
        @Override
        protected AccessToken doInBackground(Void...params) {
            AccessToken accessToken = null;
            try {
                Log.v("---TWITTER---","アクセストークンの取得");
                // Any exception leaves accessToken null, which onPostExecute treats as failure.
                accessToken = _oauth.getOAuthAccessToken(_requestToken, _verifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return accessToken;
        }
         
        @Override
        protected void onPostExecute(AccessToken accessToken) {
            super.onPostExecute(accessToken);
            // With no token, nothing is saved and no dialog appears.
            if(accessToken!=null){
		              // アカウント情報をプリファレンスに保存
		              //　プリファレンス設定
		    Log.v("---TWITTER---","アクセストークンの保存");
		              SharedPreferences pref = getSharedPreferences("schopfactory", MODE_PRIVATE);
		              SharedPreferences.Editor editor = pref.edit();

		              editor.putString("access_token", accessToken.getToken());
		              editor.putString("access_secret", accessToken.getTokenSecret());
		              // apply updates the in-memory preferences at once, so SendTwitterAsync reads
		              // the new token even if it runs before the disk write ends.
		              editor.apply(); // 保存
                editText();
            }
        }
    }
	
	/**
	 * 「ツイッター」　仮認証チェッククラス 非同期処理
	 *
	 */
	public class CheckTwitterAsync extends AsyncTask<Void, Void, Boolean> {
	    
	    @Override
	    protected Boolean doInBackground(Void...params) {
	        boolean isError = false;
	        Twitter twitter = null;
	        try{
	  Log.v("---TWITTER---","Twitter認証開始２　有効期限チェック");
	 		 // プリファレンスからアクセストークン、シークレットトークン呼び出し
	  SharedPreferences pref = getSharedPreferences("schopfactory", MODE_PRIVATE);
	  String accessToken = pref.getString("access_token", "");
	  String access_secret = pref.getString("access_secret", "");
	  ConfigurationBuilder configurationbuilder=new ConfigurationBuilder();
	  configurationbuilder.setOAuthConsumerKey(TWITTER_KEY);
	  configurationbuilder.setOAuthConsumerSecret(TWITTER_SECRET);
                configurationbuilder.setOAuthAccessToken(accessToken);
	  configurationbuilder.setOAuthAccessTokenSecret(access_secret);
	  configurationbuilder.setMediaProvider("TWITTER");
                TwitterFactory twitterfactory = new TwitterFactory(configurationbuilder.build());
	  twitter = twitterfactory.getInstance();
	  // getId needs an authenticated request, so it serves as the token check; it fails when the
	  // stored token is no longer accepted.
	  twitter.getId(); //@todo アクセストークンをチェックする方法が見つかれば差し替え

	        } catch (TwitterException e) {
            // Access Tokenが無効 or 期限切れ = 89が来る
            if (e.getErrorCode() == 89) {
         		Log.v("---TWITTER---","Access Tokenが無効 or 期限切れです");
    		 SharedPreferences pref = getSharedPreferences("schopfactory", MODE_PRIVATE);
    		 SharedPreferences.Editor editor = pref.edit();
    		 // Writing "no" makes the next authTwitter call run the full browser authorization.
    		 editor.putString("access_token", "no");
    		 editor.putString("access_secret", "no");
    		 editor.apply(); // 保存
            }
	            // Every Twitter error, not only code 89, cancels the dialog this time.
	            isError = true;
	        } catch(Exception e){
            isError = true;
        }
		 return isError;
	    }	
	    @Override
	    protected void onPostExecute(Boolean isError) {
	        super.onPostExecute(isError);
	         
	        // The edit dialog opens only when the token check passed.
	        if (!isError) {
	        	Log.v("---TWITTER---","Twitter認証開始２　有効期限OK");
	        	// 投稿文の編集画面へ
	        	editText();
	        }
	    }
	}

	/**
	 * openURL
	 * ウェブ・サイトの表示
	 * @param url 表示するURL
	 */
	static public void launchUrl(String url) {
		// 外部URLを表示するためのActivityを起動する
		// ACTION_VIEW : ゆーざがデータを見ようとするときに使う
		Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
		// Uses the static activity, so it needs onCreate to have run.
		_activity.startActivity(myIntent);
	}
	
	/**
	 * 端末のインターネットへの接続状態を取得、その結果を返す。
	 * @param context メインスレッドのコンテキスト
	 * @return インターネットへ接続ができれば、trueを返す。
	 */
	public static boolean isConnected(Context context) {
		// 接続情報を保持しているConnectivityManagerを取得
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);		

 	  	// Null when there is no active network, and the method then returns false.
 	  	NetworkInfo ni = cm.getActiveNetworkInfo() ;
        if (ni != null) {
		    return  cm.getActiveNetworkInfo().isConnected();
		}else {
		    return false;
		}

	}
	/**
	 * line起動の確認
	 */
	public static void line(String message) {
		  String lineURLStr = "line://msg/text/";
		  String packageName = "jp.naver.line.android";
		  String str = message;
		  // URLEncoder turns spaces into "+" and leaves "*" and "-" as they are, so those two are
		  // replaced with hex escapes. Example: "a-b c" becomes "a-b+c" and then "a%2db+c".
		  try {
		    // URLエンコード
		    str = URLEncoder.encode(str, "UTF-8");
		    // *及び-を%表記に置換
		    str = str.replace("*", "%2a").replace("-", "%2d");
		  } catch (UnsupportedEncodingException e) {
		  } 
		 // インテントの生成 

		try {
			PackageManager pm = _activity.getPackageManager(); 
			// If the package is not installed, this throws NameNotFoundException and nothing is
			// launched.
			ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if (ai != null) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
			 	intent.setData(Uri.parse(lineURLStr + str));
			 	_activity.startActivity(intent);
			 }
		} catch (PackageManager.NameNotFoundException e) {
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * bundleバージョン
	 */
	public static String getVersionNnmber() {
		//パッケージマネージャーオブジェクトの生成
		PackageManager pkgManager =  (Cocos2dxActivity.getContext()).getPackageManager();

		// Stays empty if the package lookup fails.
		String versionName = "";

		//バージョン情報の取得と表示
		try {
			PackageInfo packageInfo = pkgManager.getPackageInfo((Cocos2dxActivity.getContext()).getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}
	
	/**
	 * デバイス density を返す
	 */
	public static float getDeviceDensity() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
         Shirousagi.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
         // Returns the display's scale factor, for example 2.0 on a 320 dpi screen, where 160 dpi
         // is 1.0.
         return displayMetrics.density;
	}

	/** ローカル通知を登録 */
	public static void showLocalNotification(String message, int displayRemainTime, int notificationId) {
		// PendingIntent
		PendingIntent sender = getPendingIntent(message, notificationId);

		// アラームを設定
		Calendar calendar = Calendar.getInstance();
		// displayRemainTime is in seconds from now; for example, 3600 schedules the alarm one hour
		// ahead.
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, displayRemainTime);

		// AlarmManager
		AlarmManager am = (AlarmManager)_activity.getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and can wake the device; setting again with the same id
		// replaces that id's earlier alarm.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		}

	/** ローカル通知取り消し */
	public static void cancelLocalNotification(int notificationId) {
		// PendingIntent
		PendingIntent sender = getPendingIntent(null, notificationId);

		// AlarmManager
		AlarmManager am = (AlarmManager)_activity.getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}

	/** ローカル通知のID指定のPendingIntentを取得する static */
	private static PendingIntent getPendingIntent(String message, int notificationId) {
		// PendingIntent
		Intent intent = new Intent(_activity.getApplicationContext(), LocalNotificationReceiver.class);
		// LocalNotificationReceiver receives the id and message when the alarm fires.
		intent.putExtra("notification_id", notificationId);
		intent.putExtra("message", message);
		// Using notificationId as the request code gives each id its own PendingIntent;
		// FLAG_UPDATE_CURRENT replaces the extras, so rescheduling an id updates its message.
		PendingIntent sender = PendingIntent.getBroadcast(_activity, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return sender;
	}
}
