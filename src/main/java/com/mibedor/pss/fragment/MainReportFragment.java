/*
 * Reports tab page built on BaseViewPageFragment; it inflates its layout through setBaseView, and
 * initView sets a centered title while initData loads nothing.
 */
package com.mibedor.pss.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.mibedor.pss.R;
import com.mibedor.pss.view.TitleBarView;

/**
 * 报表页面
 */
public class MainReportFragment extends BaseViewPageFragment {

    private TitleBarView titleBarView;

    @Override
    protected View setBaseView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_inventory, null);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initView() {

        titleBarView = (TitleBarView) baseView.findViewById(R.id.title_bar);
        // The three flags hide the left control, show the title text and hide the right control,
        // matching the other tab pages.
        titleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
        titleBarView.setTitleText("报表");

    }

}
