/*
 * Builds a waiting dialog in code: one horizontal row holding a progress spinner and a message
 * text, padded by 16 dp on every side and shown in the commonDialog style.
 */
package com.mibedor.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mibedor.base.R;

/**
 * A waiting dialog: a spinner beside a message.
 */
public class CommonProDialog extends Dialog {

	public CommonProDialog(Context context, String msg) {
		super(context, R.style.commonDialog);
		// 16 dp turned into pixels by the screen density, e.g. 32 px at density 2.0; the cast
		// drops any fraction.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setId(R.id.msg);
		// Left padding only, to space the text from the spinner.
		text.setPadding(pad, 0, 0, 0);
		text.setTextColor(context.getResources().getColor(R.color.defaultTextColor));
		text.setText(msg);
		layout.addView(text);
		setContentView(layout);
	}
}
