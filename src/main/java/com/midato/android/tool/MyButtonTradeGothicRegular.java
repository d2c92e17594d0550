package com.midato.android.tool;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button in the app's Trade Gothic Regular face, read from assets/fonts.
 */
public class MyButtonTradeGothicRegular extends Button {

	public MyButtonTradeGothicRegular(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/TradeGothicRegular.ttf"));
	}
}
