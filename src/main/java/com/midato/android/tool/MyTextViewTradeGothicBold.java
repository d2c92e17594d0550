package com.midato.android.tool;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's Trade Gothic Bold face, read from assets/fonts.
 */
public class MyTextViewTradeGothicBold extends TextView {

	public MyTextViewTradeGothicBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/TradeGothicBold.ttf"));
	}
}
