/*
 * Builds a white error panel in code for failed page loads: an 80 dp error image centred in the
 * view with a grey text label just below it. Every constructor runs the same init, so XML and code
 * creation give identical content.
 */
package com.mibedor.pss.view.webview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibedor.pss.R;

/**
 * 网页加载失败时显示的控件
 * 
 */
public class BLWebErrorView extends RelativeLayout {

	/**
	 * Fixed id for the image so the label's BELOW rule can refer to it; it must differ from any
	 * other child id in this layout.
	 */
	private static final int ERROR_IMAGEVIEW_ID = 10000;

	public BLWebErrorView(Context context) {
		super(context);
		init(context);
	}

	public BLWebErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BLWebErrorView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.setBackgroundColor(Color.WHITE);
		ImageView errorImageView = new ImageView(context);
		errorImageView.setId(ERROR_IMAGEVIEW_ID);
		Resources resources = context.getResources();
		// 80 dp in pixels by screen density, e.g. 80 x 2.0 = 160 px; the cast drops any fraction.
		int size = (int) (80.0F * context.getResources().getDisplayMetrics().density);
		Drawable drawable = resources.getDrawable(R.drawable.web_load_error);
		errorImageView.setImageDrawable(drawable);
		// CENTER_INSIDE keeps the whole drawable visible within the size x size box without
		// enlarging it.
		errorImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				size, size);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(errorImageView, layoutParams);

		TextView textView = new TextView(context);
		textView.setText("加载失败");
		textView.setTextColor(Color.GRAY);
		// The one-argument setTextSize uses sp units.
		textView.setTextSize(16);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centres the label across the width and places it under the image via the fixed id.
		textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textLayoutParams.addRule(RelativeLayout.BELOW, ERROR_IMAGEVIEW_ID);
		addView(textView, textLayoutParams);
	}
}
