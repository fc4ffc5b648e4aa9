/*
 * Activity that shows the dictation settings screen. It fills the window, sets up a title bar with
 * a back button and puts PrefFragment into fl_iat_settings. PREFER_NAME names the preferences file
 * that Speech reads.
 */
package com.mibedor.pss.utils.speech;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mibedor.base.BaseActivity;
import com.mibedor.pss.R;
import com.mibedor.pss.view.TitleBarView;

public class  IatSettings extends BaseActivity {

    /**
     * Speech opens this file to read the language, endpoint and punctuation options.
     */
    public static final String PREFER_NAME = "com.iflytek.setting.belle";

    private static final String TAG = IatSettings.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iat_settings);
        // Set after setContentView so the window fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        initTitleView();
        initView();
    }

    @Override
    protected void initView() {
        // display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_iat_settings, new PrefFragment()).commit();
    }

    @Override
    protected void initTitleView() {
        TitleBarView titleBar = (TitleBarView) this.findViewById(R.id.title_bar);
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBar.setBtnLeft(R.drawable.goodsinto_backbtn_bg);
        titleBar.setTitleText("语音听写设置");
        titleBar.setBtnLeftOnclickListener(this);
    }

    /**
     * Only the title bar's left button has this activity as its listener, so any click here closes
     * the screen.
     */
    @Override
    protected void click(View v) {
        finish();
    }
}
