/*
 * Shows one of four social feed pages in a WebView inside a container, chosen by a row of square
 * icons, with a right-side drawer menu and horizontal swipes that lead to the home screen.
 * onCreate wires every view, loads the Twitter feed first and highlights its icon. Each feed icon
 * replaces the container's content with a freshly configured WebView and moves the highlight to
 * itself. MyWebViewClient and myWebChromeClient keep the WebView on the four feed URLs: other URLs
 * the page navigates to, and plain links that ask for a new window, go to openIntent so another
 * app handles them.
 */
package com.midato.android.activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.midato.android.R;
import com.navdrawer.SimpleSideDrawer;

@SuppressLint("HandlerLeak")
public class SocialActivity extends BaseActivity implements OnClickListener {

	// Side Drawer
	private SimpleSideDrawer mSimpleSideDrawer;

	/**
	 * The four feed icons plus kenneth_cole, which hands the shop URL to an outside app instead of
	 * switching feeds.
	 */
	ImageView kenneth_cole, twiter, facebook, instagram, pinterest;
	/**
	 * The four feed URLs below also serve as the allow-list in MyWebViewClient.shouldBlock, so
	 * changing one changes which pages may stay inside the WebView.
	 */
	final String sStrKCURL = "http://m.shop.example";
	final String sStrTwitterURL = "http://feeds.example/app_api/social/twitter/feed.php";
	final String sStrFaceBookURL = "http://feeds.example/app_api/social/facebook/feed.php";
	final String sStrInstagramURL = "http://feeds.example/app_api/social/instagram/feed.php";
	final String sStrPinterestURL = "http://feeds.example/app_api/social/pinterest/feed.php";
	/**
	 * Feed clicks empty this container before adding their new WebView.
	 */
	ViewGroup llcontainer;
	/**
	 * Fed from dispatchTouchEvent, so swipes are seen even when a child view such as the WebView
	 * consumes the touch.
	 */
	private GestureDetector gestureDetector;

	LinearLayout llivmenu;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_social);

		llcontainer = (LinearLayout) findViewById(R.id.llsocialcontainer);
		kenneth_cole = (ImageView) findViewById(R.id.kenneth_cole);
		twiter = (ImageView) findViewById(R.id.twitter);
		facebook = (ImageView) findViewById(R.id.facebook);
		instagram = (ImageView) findViewById(R.id.instagram);
		pinterest = (ImageView) findViewById(R.id.pinterest);

		final ViewTreeObserver vto = kenneth_cole.getViewTreeObserver();

		// Make every icon square, using the measured width of the first one
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				// Every icon becomes a square as wide as the first one. For example, a measured
				// width of 120 px makes all five 120 x 120. The listener then removes itself, as
				// setting layout params asks for another layout pass, which would call it again.
				kenneth_cole.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int ButtonSize = kenneth_cole.getMeasuredWidth();
				LayoutParams lp = new LayoutParams(ButtonSize, ButtonSize);
				kenneth_cole.setLayoutParams(lp);
				twiter.setLayoutParams(lp);
				facebook.setLayoutParams(lp);
				instagram.setLayoutParams(lp);
				pinterest.setLayoutParams(lp);

			}
		});

		// Side Drawer
		mSimpleSideDrawer = new SimpleSideDrawer(SocialActivity.this);
		// The drawer rows looked up below are wired after the drawer content is set, and all their
		// clicks go to this activity's onClick(View).
		mSimpleSideDrawer.setRightBehindContentView(R.layout.drawer_layout);

		findViewById(R.id.relative_home).setOnClickListener(
				SocialActivity.this);

		findViewById(R.id.relative_connect).setOnClickListener(
				SocialActivity.this);
		findViewById(R.id.relative_watch).setOnClickListener(
				SocialActivity.this);
		findViewById(R.id.relative_alerts).setOnClickListener(
				SocialActivity.this);
		findViewById(R.id.relative_camera).setOnClickListener(
				SocialActivity.this);
		findViewById(R.id.relative_my_gallery).setOnClickListener(
				SocialActivity.this);
		findViewById(R.id.relative_kc_news).setOnClickListener(
				SocialActivity.this);
		findViewById(R.id.relative_music).setOnClickListener(
				SocialActivity.this);
		findViewById(R.id.relative_help).setOnClickListener(
				SocialActivity.this);

		gestureDetector = new GestureDetector(new SwipeGestureDetector());

		// Twitter is the starting feed; offline, the container keeps its layout content and only a
		// toast appears.
		if (check_Internet(SocialActivity.this)) {

			WebView WebView1 = new WebView(getApplicationContext());
			llcontainer.removeAllViews();
			initWebViewSettings(WebView1, sStrTwitterURL);
			llcontainer.addView(WebView1);

		} else {
			Toast.makeText(SocialActivity.this, "No Internet Connection",
					Toast.LENGTH_SHORT).show();
		}

		// The starting highlight marks Twitter whether or not its page was loaded.
		twiter.setBackgroundResource(R.drawable.n_top_icon_twitter_hover);
		facebook.setBackgroundResource(R.drawable.n_top_icon_facebook);
		instagram.setBackgroundResource(R.drawable.n_top_icon_instagram);
		pinterest.setBackgroundResource(R.drawable.n_top_icon_pinterest);

		kenneth_cole.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (check_Internet(SocialActivity.this)) {

					// Opens the shop URL in whichever app handles ACTION_VIEW, and also appends a
					// WebView loading it; the container is not emptied first here, unlike the feed
					// icons.
					WebView oWebViewKC = new WebView(getApplicationContext());

					oWebViewKC.getSettings().setJavaScriptEnabled(true);

					Uri uri = Uri.parse(sStrKCURL);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					oWebViewKC.loadUrl(sStrKCURL);
					oWebViewKC.setWebViewClient(new MyWebViewClient());
					llcontainer.addView(oWebViewKC);

				} else {
					Toast.makeText(SocialActivity.this,
							"No Internet Connection", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		twiter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each feed listener follows the same steps: with a connection, empty the
				// container and add a new WebView set up by initWebViewSettings.
				if (check_Internet(SocialActivity.this)) {

					WebView oWebViewTwitter = new WebView(
							getApplicationContext());
					llcontainer.removeAllViews();
					initWebViewSettings(oWebViewTwitter, sStrTwitterURL);
					llcontainer.addView(oWebViewTwitter);

				} else {
					Toast.makeText(SocialActivity.this,
							"No Internet Connection", Toast.LENGTH_SHORT)
							.show();
				}

				// The highlight moves to this icon even when no page was loaded because the device
				// is offline.
				twiter.setBackgroundResource(R.drawable.n_top_icon_twitter_hover);
				facebook.setBackgroundResource(R.drawable.n_top_icon_facebook);
				instagram
						.setBackgroundResource(R.drawable.n_top_icon_instagram);
				pinterest
						.setBackgroundResource(R.drawable.n_top_icon_pinterest);

			}
		});

		facebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check_Internet(SocialActivity.this)) {

					WebView oWebViewFacebook = new WebView(
							getApplicationContext());
					llcontainer.removeAllViews();
					initWebViewSettings(oWebViewFacebook, sStrFaceBookURL);
					llcontainer.addView(oWebViewFacebook);

				} else {
					Toast.makeText(SocialActivity.this,
							"No Internet Connection", Toast.LENGTH_SHORT)
							.show();
				}
				// Only the clicked icon takes its hover drawable; the other three return to their
				// plain ones.
				facebook.setBackgroundResource(R.drawable.n_top_icon_facebook_hover);
				twiter.setBackgroundResource(R.drawable.n_top_icon_twitter);
				instagram
						.setBackgroundResource(R.drawable.n_top_icon_instagram);
				pinterest
						.setBackgroundResource(R.drawable.n_top_icon_pinterest);
			}
		});

		pinterest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (check_Internet(SocialActivity.this)) {

					WebView oWebViewPinterest = new WebView(
							getApplicationContext());
					llcontainer.removeAllViews();
					initWebViewSettings(oWebViewPinterest, sStrPinterestURL);
					llcontainer.addView(oWebViewPinterest);

				} else {
					Toast.makeText(SocialActivity.this,
							"No Internet Connection", Toast.LENGTH_SHORT)
							.show();
				}
				pinterest.setBackgroundResource(R.drawable.n_top_icon_pinterest_hover);
				twiter.setBackgroundResource(R.drawable.n_top_icon_twitter);
				facebook.setBackgroundResource(R.drawable.n_top_icon_facebook);
				instagram
						.setBackgroundResource(R.drawable.n_top_icon_instagram);

			}
		});

		instagram.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check_Internet(SocialActivity.this)) {

					WebView oWebViewInstagram = new WebView(
							getApplicationContext());
					llcontainer.removeAllViews();
					initWebViewSettings(oWebViewInstagram, sStrInstagramURL);
					llcontainer.addView(oWebViewInstagram);

				} else {
					Toast.makeText(SocialActivity.this,
							"No Internet Connection", Toast.LENGTH_SHORT)
							.show();
				}
				instagram
						.setBackgroundResource(R.drawable.n_top_icon_instagram_hover);
				twiter.setBackgroundResource(R.drawable.n_top_icon_twitter);
				facebook.setBackgroundResource(R.drawable.n_top_icon_facebook);
				pinterest
						.setBackgroundResource(R.drawable.n_top_icon_pinterest);

			}
		});

		llivmenu = (LinearLayout) findViewById(R.id.llivMenu);
		// The menu icon opens or closes the same right drawer that each drawer row toggles before
		// leaving.
		llivmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSimpleSideDrawer.toggleRightDrawer();
			}
		});
	}

	/**
	 * Back starts the home screen and finishes this activity; the event is then still passed to
	 * super. Other keys go to super alone.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		Intent oIntent = new Intent(getApplicationContext(),
				HomeScreenActivity.class);
		startActivity(oIntent);
		finish();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both swipes open the home screen and differ only in their enter and exit animations; unlike
	 * Back, this activity is not finished.
	 */
	private void onLeftSwipe() {
		Intent oIntentTouch = new Intent(this, HomeScreenActivity.class);
		Bundle bndlanimation = ActivityOptions.makeCustomAnimation(
				getApplicationContext(), R.anim.animation1, R.anim.animation2)
				.toBundle();
		startActivity(oIntentTouch, bndlanimation);
	}

	private void onRightSwipe() {
		Intent oIntentTouch = new Intent(this, HomeScreenActivity.class);
		Bundle bndlanimation = ActivityOptions.makeCustomAnimation(
				getApplicationContext(), R.anim.animation3, R.anim.animation4)
				.toBundle();
		startActivity(oIntentTouch, bndlanimation);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event))
			return true;
		else
			return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's answer is ignored here so every event still reaches the child views
		// through the normal dispatch.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private class SwipeGestureDetector extends SimpleOnGestureListener {

		/**
		 * Distances are in pixels and the velocity in pixels per second, as GestureDetector
		 * reports them.
		 */
		private static final int SWIPE_MIN_DISTANCE = 50;
		private static final int SWIPE_MAX_OFF_PATH = 200;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			try {
				// Example: a fling from (300, 100) to (200, 130) at velocityX -800 gives diffAbs
				// 30, within 200, and diff 100, over 50, with speed 800 over 200, so onLeftSwipe
				// runs. Ending at x 400 instead gives diff -100 and onRightSwipe.
				float diffAbs = Math.abs(e1.getY() - e2.getY());
				float diff = e1.getX() - e2.getX();

				if (diffAbs > SWIPE_MAX_OFF_PATH)
					return false;

				// Left swipe
				if (diff > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					onLeftSwipe();

				}
				// Right swipe
				else if (-diff > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					onRightSwipe();

				}
			} catch (Exception e) {
				// Any exception is printed and the fling is reported as unhandled.
				e.printStackTrace();
			}
			// Every fling returns false, even one that started a new screen.
			return false;
		}

	}

	@Override
	public void onClick(View v) {
		// Every row toggles the drawer first; all but relative_kc_news then start another screen
		// and finish this one.
		switch (v.getId()) {
		case R.id.relative_home:
			mSimpleSideDrawer.toggleRightDrawer();
			Intent mIntent = new Intent(getApplicationContext(),
					HomeScreenActivity.class);
			startActivity(mIntent);
			finish();
			break;
		case R.id.relative_camera:
			mSimpleSideDrawer.toggleRightDrawer();
			mIntent = new Intent(getApplicationContext(),
					CustomCameraActivity.class);
			startActivity(mIntent);
			finish();
			break;
		case R.id.relative_my_gallery:
			mSimpleSideDrawer.toggleRightDrawer();

			// Opens the device's internal image store through whichever app handles ACTION_VIEW
			// for that content URI.
			Intent mintent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("content://media/internal/images/media"));
			startActivity(mintent);
			finish();
			break;
		case R.id.relative_music:
			mSimpleSideDrawer.toggleRightDrawer();
			mIntent = new Intent("android.intent.action.MUSIC_PLAYER");
			startActivity(mIntent);
			finish();
			break;
		case R.id.relative_kc_news:

			mSimpleSideDrawer.toggleRightDrawer();
			break;

		case R.id.relative_connect:
			mSimpleSideDrawer.toggleRightDrawer();
			// The four MainActivity1 rows differ only in the menuclick extra they pass.
			mIntent = new Intent(getApplicationContext(), MainActivity1.class);
			mIntent.putExtra("menuclick", "connectlayout");
			startActivity(mIntent);
			finish();
			break;
		case R.id.relative_watch:
			mSimpleSideDrawer.toggleRightDrawer();

			mIntent = new Intent(getApplicationContext(), MainActivity1.class);
			mIntent.putExtra("menuclick", "watchlayout");
			startActivity(mIntent);
			finish();
			break;
		case R.id.relative_alerts:
			mSimpleSideDrawer.toggleRightDrawer();
			mIntent = new Intent(getApplicationContext(), MainActivity1.class);
			mIntent.putExtra("menuclick", "alertlayout");
			startActivity(mIntent);
			finish();
			break;
		case R.id.relative_help:
			mSimpleSideDrawer.toggleRightDrawer();
			mIntent = new Intent(getApplicationContext(), MainActivity1.class);
			mIntent.putExtra("menuclick", "helpmelayout");
			startActivity(mIntent);
			finish();
			break;
		default:
			break;
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewSettings(WebView webView, String url) {
		if (webView != null) {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					false);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setAppCacheEnabled(true);
			// The cache is used only as HTTP caching allows, so the feeds are fetched again.
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);

			if (url.equalsIgnoreCase(sStrPinterestURL)) {
				webView.getSettings().setSupportMultipleWindows(false);
			} else {
				webView.getSettings().setSupportMultipleWindows(true);
			}

			webView.getSettings().setSupportZoom(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);

			webView.loadUrl(url);
			webView.setWebViewClient(new MyWebViewClient());
			webView.setWebChromeClient(new myWebChromeClient());
		}
	}

	/**
	 * isPageLoaded is false from onPageStarted until onPageFinished; mOldUrl holds the last page
	 * that finished loading and starts empty.
	 */
	private class MyWebViewClient extends WebViewClient {

		boolean isPageLoaded = false;
		String mOldUrl = "";

		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("test");
			this.isPageLoaded = true;
			this.mOldUrl = url;

			super.onPageFinished(view, url);
		}

		// Links leaving the feed pages open externally; the feed is reloaded
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			System.out.println("test");
			// Only once a page has finished loading is a non-feed history entry sent to openIntent
			// and the WebView sent back to mOldUrl; while a page is still loading, other URLs are
			// recorded as usual.
			if (shouldBlock(url) && this.isPageLoaded) {

				openIntent(url);
				view.loadUrl(this.mOldUrl);
				super.doUpdateVisitedHistory(view, mOldUrl, true);

			} else {
				super.doUpdateVisitedHistory(view, url, isReload);
			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			this.isPageLoaded = false;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL itself; false lets feed URLs
			// load normally.
			if (shouldBlock(url)) {
				view.stopLoading();

				openIntent(url);
				return true;
			}
			return false;
		}

		public boolean shouldBlock(String url) {
			// Matching is exact apart from case: a feed URL with an added query string or trailing
			// slash, such as the Twitter URL plus "?page=2", counts as blocked, as does a null
			// URL.
			if (!sStrTwitterURL.equalsIgnoreCase(url)
					&& !sStrFaceBookURL.equalsIgnoreCase(url)
					&& !sStrInstagramURL.equalsIgnoreCase(url)
					&& !sStrPinterestURL.equalsIgnoreCase(url)) {
				return true;
			}
			return false;
		}
	}

	public void openIntent(String url) {
		// Used by the WebView client for blocked navigations and by the chrome client for plain
		// links.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No installed app handles the link's scheme, so it is not opened.
			e.printStackTrace();
		}

	}

	private class myWebChromeClient extends WebChromeClient {

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			boolean windowCreated;
			// The hit test describes the element last touched, which supplies the link for a plain
			// anchor.
			WebView.HitTestResult result = view.getHitTestResult();
			if (result == null) {
				windowCreated = false;
			} else {
				int type = result.getType();
				String mLink = result.getExtra();
				if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
					windowCreated = false;
				} else if (type == WebView.HitTestResult.PHONE_TYPE) {
					windowCreated = false;
				} else if (type == WebView.HitTestResult.GEO_TYPE) {
					windowCreated = false;
				} else if (type == WebView.HitTestResult.EMAIL_TYPE) {
					windowCreated = false;
				} else if (type == WebView.HitTestResult.IMAGE_TYPE) {
					windowCreated = false;
				} else if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {

					// Only a plain link hands the link to another app. The new window is still
					// refused.
					openIntent(mLink);

					windowCreated = false;

				} else if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					windowCreated = false;
				} else if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {
					windowCreated = false;
				} else {
					windowCreated = super.onCreateWindow(view, isDialog, isUserGesture,
							resultMsg);
				}
			}
			return windowCreated;
		}
	}

}
