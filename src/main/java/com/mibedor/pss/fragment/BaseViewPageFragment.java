package com.mibedor.pss.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibedor.base.BaseFragment;

/**
 * A page of the main ViewPager: setBaseView() builds the view once and initView() binds it;
 * initData() runs once, the first time the page is shown.
 */
public abstract class BaseViewPageFragment extends BaseFragment {
    private boolean isDataLoaded = false;

    protected abstract View setBaseView();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (baseView == null) {
            baseView = setBaseView();
            initView();
        } else if (baseView.getParent() != null) {
            // The pager drops and asks again for the view of a page that left the screen.
            ((ViewGroup) baseView.getParent()).removeView(baseView);
        }
        loadDataIfVisible();
        return baseView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadDataIfVisible();
    }

    private void loadDataIfVisible() {
        if (baseView != null && getUserVisibleHint() && !isDataLoaded) {
            isDataLoaded = true;
            initData();
        }
    }

    @Override
    protected void click(View view) {
    }
}
