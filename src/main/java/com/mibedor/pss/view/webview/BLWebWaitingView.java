/*
 * A white layout with an indeterminate spinner centred in it, shown while a web page is loading.
 */
package com.mibedor.pss.view.webview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * 网页加载时显示的控件: a spinner over a white page, the sibling of BLWebErrorView.
 */
public class BLWebWaitingView extends RelativeLayout {

	public BLWebWaitingView(Context context) {
		// This chains to the two-argument constructor, so views built in code and views inflated
		// from XML get the same background and spinner.
		this(context, null);
	}

	public BLWebWaitingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(new ProgressBar(context), params);
	}
}
