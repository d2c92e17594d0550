/*
 * Stand-in for the SimpleSideDrawer library jar (com.navdrawer), which no package registry
 * serves. It has only the members this app calls: the menu layout is inflated into the
 * activity's own window, on the right, hidden until toggled.
 */
package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer {
	private final Activity mActivity;
	private View mRightBehindView;

	public SimpleSideDrawer(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Inflates the layout over the right part of the activity's content, so the activity's
	 * findViewById finds its views at once. It stays hidden until toggleRightDrawer.
	 */
	public void setRightBehindContentView(int layout) {
		FrameLayout content = (FrameLayout) mActivity
				.findViewById(android.R.id.content);
		mRightBehindView = mActivity.getLayoutInflater().inflate(layout,
				content, false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		mRightBehindView.setVisibility(View.GONE);
		content.addView(mRightBehindView, params);
	}

	/**
	 * Shows the right menu when hidden and hides it when shown.
	 */
	public void toggleRightDrawer() {
		mRightBehindView.setVisibility(mRightBehindView.getVisibility() == View.VISIBLE
				? View.GONE : View.VISIBLE);
	}
}
