/*
 * Keeps a process-wide registry that maps page keys to fragment class names and orientations. It
 * opens a page by instantiating the registered class reflectively and committing it into the
 * R.id.main_fragment container. init or registerPages must run before showFragment or
 * replaceFragment, because an unregistered key makes the lookup return null and the call fail.
 * Both show methods hide whatever the container currently holds, add the new fragment tagged with
 * its page key, and record it as currentFragment. Failures are logged, reported to ErrorHandler
 * and returned as null.
 */
package com.chinaums.mposplugin;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.FragmentPageBean;
import com.chinaums.mposplugin.util.MySlf4jLog;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentPageManager {
    protected final static Logger log = LoggerFactory.getLogger(FragmentPageManager.class);
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and returns this one
     * object on every call.
     */
    private static volatile FragmentPageManager instance = new FragmentPageManager( );

    /**
     * Keyed by page name, so registering a name twice keeps only the last entry.
     */
    private Map<String, FragmentPageBean> pages = new HashMap<String, FragmentPageBean>();
    private Context appContext;
    /**
     * Set to each newly instantiated fragment before its transaction is committed.
     */
    private BaseFragment currentFragment;

    private FragmentPageManager(){

    }

    public static FragmentPageManager getInstance(){
        return instance;
    }

    /**
     * 保存应用上下文并注册页面。
     * @param appContext
     */
    public void init(Context appContext, String[][] pages){
        try {
            // The application context outlives any single Activity. Any exception here is
            // swallowed, including a null context or a malformed row. Rows registered before a
            // failing row stay in the map, so registration can be partial.
            this.appContext = appContext.getApplicationContext();
            registerPages(pages);
        } catch (Exception e) {
        }
    }


    public void registerPages(String[][] pages){
        // Each row must hold at least four entries, in the order name, class name, direction,
        // title. A shorter row throws ArrayIndexOutOfBoundsException.
        for(int i = 0; i < pages.length; i++){
            String[] fpb = pages[i];
            String fragmentName = fpb[0];
            String clazz = fpb[1];
            String direction = fpb[2];
            String title = fpb[3];
            // Any direction other than exactly "LANDSCAPE" or "PORTRAIT" becomes "PORTRAIT", and
            // this includes null and empty values. The check is case-sensitive, so "landscape" is
            // stored as "PORTRAIT".
            if(TextUtils.isEmpty(direction) || !"LANDSCAPE".equals(direction) && !"PORTRAIT".equals(direction)){
                direction = "PORTRAIT";
            }
            this.pages.put(fragmentName, new FragmentPageBean(fragmentName, title, direction, clazz));
        }
    }

    /**
     * 显示一个Fragment.
     * @param supportFragmentManager
     * @param pageKey
     * @param bundle
     * @param anim 动画资源int数字。
     * @param addToBackStack 是否添加到回退栈，true添加。
     * @return 新建的Fragment，失败时为null
     */
    public Fragment showFragment(FragmentManager supportFragmentManager, String pageKey, Bundle bundle, int[] anim, boolean addToBackStack){
        BaseFragment fragment = null;
        try {
            FragmentPageBean pageBean = pages.get(pageKey);
            // An unknown pageKey gives a null bean. The NullPointerException that follows is
            // caught below, so the method returns null.
            Class<?> f = Class.forName(pageBean.getClazz());
            // newInstance needs an accessible no-argument constructor. The class must also extend
            // BaseFragment, or the cast throws.
            fragment = (BaseFragment) f.newInstance();
            currentFragment = fragment;

            fragment.setArguments(bundle);
            fragment.setPageName(pageKey);
            FragmentTransaction ft = supportFragmentManager.beginTransaction();

            // All four ids (enter, exit, popEnter, popExit) are needed. A null or shorter array
            // simply skips the animation.
            if (anim != null && anim.length >= 4){
                ft.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);
            }

            // The container's current fragment is hidden rather than removed, so it keeps its
            // state. It reappears if a back-stack entry for this transaction is popped.
            Fragment hideFragement = supportFragmentManager.findFragmentById(R.id.main_fragment);
            if(hideFragement != null){
                ft.hide(hideFragement);
            }
            ft.add(R.id.main_fragment, fragment, pageKey);

            if (addToBackStack){
                // The page key names the back-stack entry, so the entry can later be popped by
                // that name.
                ft.addToBackStack(pageKey);
            }
            // commitAllowingStateLoss lets the transaction go through even after the Activity has
            // saved its state. The cost is that the change may be lost when that state is
            // restored.
            ft.commitAllowingStateLoss();
        }catch (Exception e) {
            MySlf4jLog.error(log,e);
            ErrorHandler.getInstance().report();
            fragment = null;
        }
        return fragment;
    }

    /**
     * 替换一个Fragment.
     * @param thisFragment
     * @param supportFragmentManager
     * @param pageKey
     * @param bundle
     * @param anim 动画资源int数字。
     * @param addToBackStack 是否添加到回退栈，true添加。
     * @return 新建的Fragment，失败时为null
     */
    public Fragment replaceFragment(Fragment thisFragment, FragmentManager supportFragmentManager, String pageKey, Bundle bundle, int[] anim, boolean addToBackStack){
        BaseFragment fragment = null;
        try {
            FragmentPageBean pageBean = pages.get(pageKey);
            Class<?> f = Class.forName(pageBean.getClazz());
            fragment = (BaseFragment) f.newInstance();
            currentFragment = fragment;

            fragment.setArguments(bundle);
            fragment.setPageName(pageKey);
            FragmentTransaction ft = supportFragmentManager.beginTransaction();
            // The caller's fragment is removed outright, while the container's current fragment is
            // only hidden below.
            ft.remove(thisFragment);
            if (anim != null && anim.length >= 4){
                ft.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);
            }

            Fragment hideFragement = supportFragmentManager.findFragmentById(R.id.main_fragment);
            if(hideFragement != null){
                ft.hide(hideFragement);
            }
            ft.add(R.id.main_fragment, fragment, pageKey);

            if (addToBackStack){
                ft.addToBackStack(pageKey);
            }
            ft.commitAllowingStateLoss();
        }catch (Exception e) {
            MySlf4jLog.error(log, e);
            // Stack traces go to standard error only when ConfigManager reports a non-production
            // environment.
            if(!ConfigManager.isProductionEnv()){
                e.printStackTrace();
            }
            MposLog.logDebug("PageManager Fragment.error:" + e.getMessage());
            ErrorHandler.getInstance().report();
            fragment = null;
        }
        return fragment;
    }

    public Map<String, FragmentPageBean> getPages(){
        // Returns a new map holding the same bean objects. Callers can add or remove entries
        // without touching the registry, but changes made to a bean are shared with it.
        Map<String, FragmentPageBean> pages = new HashMap<String, FragmentPageBean>();
        for(String name : this.pages.keySet()){
            pages.put(name, this.pages.get(name));
        }
        return pages;
    }

}
