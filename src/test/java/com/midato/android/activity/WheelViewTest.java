/*
 * Checks that a five-item WheelView reports item changes and scroll start and end to its
 * listeners, both when the item is set in code and when the wheel is dragged by touch. All events
 * are recorded in a single list, so their order is checked too.
 */
package com.midato.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 20: the wheel picker and its listeners. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void settingAndDraggingTellTheListeners() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		WheelView wheel = new WheelView(activity);
		wheel.setItems(new String[] { "0", "1", "2", "3", "4" });
		activity.setContentView(wheel);
		final List<String> told = new ArrayList<String>();
		OnWheelChangedListener changed = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				told.add(oldValue + ">" + newValue);
			}
		};
		wheel.addChangingListener(changed);
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView w) {
				told.add("started");
			}

			@Override
			public void onScrollingFinished(WheelView w) {
				told.add("finished");
			}
		});

		wheel.setCurrentItem(2);
		wheel.setCurrentItem(2);
		// 9 is past the last index, and the test expects it to be clamped to 4, which is reported
		// as 2>4; setting 2 a second time reports nothing.
		wheel.setCurrentItem(9);
		assertEquals(Arrays.asList("0>2", "2>4"), told);

		told.clear();
		// One item is taken as 40 dp, converted to pixels with the screen density.
		float item = 40 * activity.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200 + item, 0));
		// Dragging down by 2.5 items is expected to step the item down one at a time, 4 to 3 to 2,
		// between the started and finished events.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 200 + 2.5f * item, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 200 + 2.5f * item, 0));
		assertEquals(Arrays.asList("started", "4>3", "3>2", "finished"), told);
		assertEquals(2, wheel.getCurrentItem());

		// After removal the changing listener gets nothing, so told stays at 4 entries.
		wheel.removeChangingListener(changed);
		wheel.setCurrentItem(0);
		assertEquals(4, told.size());
	}
}
