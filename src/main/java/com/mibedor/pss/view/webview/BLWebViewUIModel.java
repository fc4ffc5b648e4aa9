/*
 * Manages the loading and error overlay views shown over a host view, creating default
 * BLWebWaitingView and BLWebErrorView instances on first need. Overlays are added, hidden, to the
 * host view's parent with full-size RelativeLayout parameters, then raised with bringToFront and
 * made visible. The showLoading and showError flags gate showing, and BLWebView drives the show
 * and hide calls from its handler.
 */
package com.mibedor.pss.view.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

/**
 * 
 * "加载中"与"加载失败"界面设置
 * <p/>
 *The loading 'and' Load failed ' interface Settings 
 *
 */ 
public class BLWebViewUIModel {

    private Context mContext;

    //加载中的view
    private View loadingView;

    //错误的view
    private View errorView;

    private View mView;
    
    /**
     * When false, both showLoadingView and hideLoadingView do nothing.
     */
    private boolean showLoading = true ;
    
    /**
     * Gates only loadErrorPage; hideErrorPage ignores it.
     */
    private boolean showError = true ;

    public BLWebViewUIModel(Context mContext, View mView) {

        this.mContext = mContext;
        this.mView = mView;
    }

    public void enableShowLoading(boolean flag) {

        showLoading = flag ;
    }
    
    public void enableShowError(boolean flag){
        
        showError = flag ;
    }
    
    /**
     * Hides the view without removing it, so the next loadErrorPage reuses the same view.
     */
    public void hideErrorPage() {

        if (errorView != null && errorView.getVisibility() != View.GONE) {

            errorView.setVisibility(View.GONE);
        }
    }

    public void hideLoadingView() {

        if(showLoading){

            if (loadingView != null && loadingView.getVisibility() != View.GONE) {
    
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    public void loadErrorPage() {

        if (!showError) {
            return;
        }

        if (errorView == null) {

            errorView = new BLWebErrorView(mContext);
            setErrorView(errorView);
        }

        // Raises the view above its siblings in the parent, including the host view.
        errorView.bringToFront();
        if (errorView.getVisibility() != View.VISIBLE) {

            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void setErrorView(View view) {

        if (view != null) {

            errorView = view;
            errorView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams m_Params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            m_Params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            // The parent is cast to ViewGroup; if the host has no parent yet, the view is stored
            // but never attached.
            ViewParent parent = mView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).addView(errorView, m_Params);
            }
        }
    }

    public void setLoadingView(View view) {

        if (view != null) {

            loadingView = view;
            loadingView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams m_Params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            m_Params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            // The same attach rule as setErrorView: with no parent, the view is kept but not
            // added.
            ViewParent parent = mView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).addView(loadingView, m_Params);
            }
        }
    }

    public void showLoadingView() {

        if(showLoading){
    
            if (loadingView == null) {
    
                loadingView = new BLWebWaitingView(mContext);
                setLoadingView(loadingView);
            }
    
            loadingView.bringToFront();
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Unlike loadErrorPage, this creates the default view even when showError is false.
     */
    public View getErrorView(){
        
        if (errorView == null) {

            setErrorView(new BLWebErrorView(mContext));
        }
        
        return errorView ;
    }
    
    public View getLoadingView(){
        
        if (loadingView == null) {

            setLoadingView(new BLWebWaitingView(mContext));
        }
        
        return loadingView ;
    }
}
