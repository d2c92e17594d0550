/*
 * Checks SocialActivity. A single WebView in the container loads the selected network's feed, and
 * the icon whose background is its hover drawable marks the selection. Without a network a toast
 * shows and nothing loads. Links that leave the feeds go out to other apps, and drawer rows,
 * swipes and the back key lead to other screens.
 */
package com.midato.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the social feeds. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	/**
	 * A feed URL is FEEDS plus the network name plus "/feed.php", so twitter gives FEEDS +
	 * "twitter/feed.php".
	 */
	private static final String FEEDS = "http://feeds.example/app_api/social/";
	/**
	 * ICONS, NAMES and HOVER are parallel: index i is the same network in each.
	 */
	private static final int[] ICONS = { R.id.twitter, R.id.facebook, R.id.instagram, R.id.pinterest };
	private static final String[] NAMES = { "twitter", "facebook", "instagram", "pinterest" };
	private static final int[] HOVER = { R.drawable.n_top_icon_twitter_hover,
			R.drawable.n_top_icon_facebook_hover, R.drawable.n_top_icon_instagram_hover,
			R.drawable.n_top_icon_pinterest_hover };

	/**
	 * Asserts there is exactly one child, so switching feeds never leaves more than one WebView in
	 * the container.
	 */
	private static WebView feed(SocialActivity social) {
		ViewGroup container = social.findViewById(R.id.llsocialcontainer);
		assertEquals(1, container.getChildCount());
		return (WebView) container.getChildAt(0);
	}

	/** The icon that looks selected: the one whose background is its _hover drawable. */
	private static int selected(SocialActivity social) {
		// Returns -1 when no icon looks selected. A second match fails the assert, so at most one
		// icon may show its hover drawable.
		int found = -1;
		for (int i = 0; i < ICONS.length; i++)
			if (shadowOf(social.findViewById(ICONS[i]).getBackground()).getCreatedFromResId() == HOVER[i]) {
				assertEquals(-1, found);
				found = i;
			}
		return found;
	}

	@Test
	public void eachIconLoadsItsFeedAndAloneLooksSelected() {
		SocialActivity social = Robolectric.setupActivity(SocialActivity.class);
		// With no click yet, the screen starts on twitter, index 0.
		assertEquals(FEEDS + "twitter/feed.php", shadowOf(feed(social)).getLastLoadedUrl());
		assertEquals("fetched again, not kept from the cache", WebSettings.LOAD_DEFAULT,
				feed(social).getSettings().getCacheMode());
		assertEquals(0, selected(social));
		// Going from pinterest back down moves the selection away from the current icon on every
		// click and ends on twitter again.
		for (int i = ICONS.length - 1; i >= 0; i--) {
			social.findViewById(ICONS[i]).performClick();
			assertEquals(FEEDS + NAMES[i] + "/feed.php", shadowOf(feed(social)).getLastLoadedUrl());
			assertEquals(i, selected(social));
		}
	}

	@Test
	public void withoutNetworkTheToastShowsAndNothingLoads() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info stands for having no connection.
		shadowOf(network).setActiveNetworkInfo(null);
		SocialActivity social = Robolectric.setupActivity(SocialActivity.class);
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		social.findViewById(R.id.facebook).performClick();
		// Clicking facebook offline still marks it selected but adds no WebView.
		assertEquals(0, ((ViewGroup) social.findViewById(R.id.llsocialcontainer)).getChildCount());
		assertEquals(1, selected(social));
	}

	@Test
	public void linksLeavingTheFeedsOpenOutside() {
		SocialActivity social = Robolectric.setupActivity(SocialActivity.class);
		WebView view = feed(social);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// A URL under the feed base stays in the WebView, returning false and starting nothing.
		// Any other link returns true and is sent out as an ACTION_VIEW intent with that URL.
		assertFalse(client.shouldOverrideUrlLoading(view, FEEDS + "facebook/feed.php"));
		assertNull(shadowOf(social).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(view, "http://news.example/story"));
		Intent outside = shadowOf(social).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://news.example/story", outside.getDataString());

		// After a feed page has finished loading, a history update to an outside URL is also sent
		// out, while the WebView's last loaded URL stays the feed.
		client.onPageFinished(view, FEEDS + "twitter/feed.php");
		client.doUpdateVisitedHistory(view, "http://news.example/other", false);
		assertEquals("http://news.example/other", shadowOf(social).getNextStartedActivity().getDataString());
		assertEquals(FEEDS + "twitter/feed.php", shadowOf(view).getLastLoadedUrl());

		// With activity checking on, Robolectric throws when no activity resolves the intent. The
		// client still returns true, so such a link is neither loaded in the feed nor lets the
		// exception escape.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue("a link no app opens is dropped",
				client.shouldOverrideUrlLoading(view, "feedapp://post/1"));
	}

	@Test
	public void shopIconOpensTheShop() {
		SocialActivity social = Robolectric.setupActivity(SocialActivity.class);
		// The shop icon opens the shop's mobile site outside the app.
		social.findViewById(R.id.kenneth_cole).performClick();
		Intent shop = shadowOf(social).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("http://m.shop.example", shop.getDataString());
	}

	@Test
	public void drawerKeysAndFlingsGoToOtherScreens() {
		SocialActivity social = Robolectric.setupActivity(SocialActivity.class);
		// The watch row opens the settings screen on its watch section and finishes this screen.
		social.findViewById(R.id.relative_watch).performClick();
		Intent settings = shadowOf(social).getNextStartedActivity();
		assertEquals(MainActivity1.class.getName(), settings.getComponent().getClassName());
		assertEquals("watchlayout", settings.getStringExtra("menuclick"));
		assertTrue(social.isFinishing());

		social = Robolectric.setupActivity(SocialActivity.class);
		// The news row, pressed on the news screen itself, starts nothing.
		social.findViewById(R.id.relative_kc_news).performClick();
		assertNull(shadowOf(social).getNextStartedActivity());
		// A left-to-right swipe goes home.
		HomeScreenTest.fling(social, 50, 250);
		assertEquals(HomeScreenActivity.class.getName(),
				shadowOf(social).getNextStartedActivity().getComponent().getClassName());
		// Only the back key leaves: volume up starts nothing and does not finish, while back goes
		// home and finishes.
		social.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_VOLUME_UP));
		assertNull("other keys stay here", shadowOf(social).getNextStartedActivity());
		assertFalse(social.isFinishing());
		social.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		assertEquals(HomeScreenActivity.class.getName(),
				shadowOf(social).getNextStartedActivity().getComponent().getClassName());
		assertTrue(social.isFinishing());
	}
}
