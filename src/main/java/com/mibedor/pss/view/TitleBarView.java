/*
 * Inflates a title bar layout into this RelativeLayout and offers setters for its left image
 * button, right text button and centre title. Both constructors store the context, inflate the
 * layout and cache the three child views. Every setter except the two-argument setBtnLeft then
 * writes straight to one of those cached views, so the setters depend on the lookup in initView
 * having found them.
 */
package com.mibedor.pss.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibedor.base.util.DensityUtil;
import com.mibedor.pss.R;

public class TitleBarView extends RelativeLayout {
	private ImageButton title_btnLeft;
	private Button title_btnRight;
	private TextView tv_center;
	private Context mContext;

	public TitleBarView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		// In the layout editor preview nothing is inflated and the child fields stay null, so the
		// setters that use them must not be called in that mode.
		if(!isInEditMode()){
			LayoutInflater.from(mContext).inflate(R.layout.title_view, this);
			title_btnLeft = (ImageButton)findViewById(R.id.title_btn_left);
			title_btnRight = (Button)findViewById(R.id.title_btn_right);
			tv_center = (TextView) findViewById(R.id.titleText);
		}
	}

	/**
	 * Each argument goes unchanged to setVisibility, so callers pass View.VISIBLE, View.INVISIBLE
	 * or View.GONE.
	 */
	public void setCommonTitle(int LeftVisibility, int centerTextVisibility, int rightVisibility ) {

		title_btnLeft.setVisibility(LeftVisibility);
		title_btnRight.setVisibility(rightVisibility);
		tv_center.setVisibility(centerTextVisibility);
	}

	public void setBtnLeft(int icon, int txtRes) {
		Drawable img = mContext.getResources().getDrawable(icon);
		// Scales the drawable to 30 dp tall and keeps its aspect ratio. For an intrinsic 60x40
		// image and 90 px height (30 dp at density 3), width is 60*90/40 = 135; multiplying before
		// dividing avoids early truncation.
		int height = DensityUtil.dipToPixels(mContext, 30);
		int width = img.getIntrinsicWidth() * height / img.getIntrinsicHeight();
		img.setBounds(0, 0, width, height);
	}

	public void setBtnLeft(int icon) {
		title_btnLeft.setBackgroundResource(icon);
	}

	public void setBtnRight(int icon, int txtRes) {
		title_btnRight.setBackgroundResource(icon);
		title_btnRight.setText(txtRes);
	}

	public void setBtnRight(int icon) {
		// The right button is sized to 25 dp square, converted to pixels for the current density,
		// before the icon becomes its background.
		title_btnRight.setHeight(DensityUtil.dipToPixels(mContext, 25));
		title_btnRight.setWidth(DensityUtil.dipToPixels(mContext, 25));
		title_btnRight.setBackgroundResource(icon);
	}

	/**
	 * 设置右侧按钮文字
	 * 
	 * @param txtRes
	 */
	public void setBtnRightText(int txtRes) {
		title_btnRight.setText(txtRes);
	}

	/**
	 * 设置右侧按钮文字
	 * 
	 * @param txt
	 */
	public void setBtnRightText(String txt) {
		title_btnRight.setText(txt);
	}

	public void setTitleText(int txtRes) {
		// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so this overload also forces a 15 sp title, while
		// the String overload leaves the size unchanged.
		tv_center.setTextSize(2, 15);
		tv_center.setText(txtRes);
	}
	
	public void setTitleText(String title) {
		tv_center.setText(title);
	}

	public void setTitleTextColor(int color) {
		tv_center.setTextColor(color);
	}

	/**
	 * 设置左侧按钮点击事件
	 * 
	 * @param listener
	 */
	public void setBtnLeftOnclickListener(
			View.OnClickListener listener) {
		title_btnLeft.setOnClickListener(listener);
	}

	/**
	 * 设置右侧按钮点击事件
	 * 
	 * @param listener
	 */
	public void setBtnRightOnclickListener(
			View.OnClickListener listener) {
		title_btnRight.setOnClickListener(listener);
	}
}
