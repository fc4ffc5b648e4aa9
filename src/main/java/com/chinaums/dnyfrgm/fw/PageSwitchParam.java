/*
 * Carries what a page switch needs (target page name, argument Bundle, an optional four-element
 * transition animation, a back-stack flag and a request code) and moves it across a Parcel.
 * writeToParcel fills null fields with defaults before writing. The Parcel constructor reads the
 * same fields back in the same order, so the two methods must change together.
 */
package com.chinaums.dnyfrgm.fw;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 模块Activity，fragment跳转页面
 * 传入参数
 */

public class PageSwitchParam implements Parcelable{

    private String pageName;

    private Bundle bundle;

    /**
     * 页面切换的动画，如果不使用动画，可以为null
     * 序列化时按4个元素写出
     */
    private int[] anim =null;

    /**
     * 目标页面是否加入 Back 堆栈
     */
    private boolean addToBackStack = true;

    //请求码
    private int requestCode = -1;

    /**
     * Leaves anim null, so there is no transition animation. addToBackStack stays true and
     * requestCode stays -1, since no constructor sets requestCode; only the Parcel constructor
     * gives it another value.
     */
    public PageSwitchParam(String pageName, Bundle bundle) {
        this.pageName = pageName;
        this.bundle = bundle;
    }

    /**
     * Sends the type through setAnim, which leaves anim null because toAnimArray returns null for
     * every type. A null animType throws NullPointerException here.
     */
    public PageSwitchParam(String pageName, Bundle bundle, PageSwitcherConst.AnimType animType) {
        this.pageName = pageName;
        this.bundle = bundle;
        this.setAnim(animType);
    }
    public PageSwitchParam(String pageName, Bundle bundle, PageSwitcherConst.AnimType animType, boolean addToBackStack) {
        this.pageName = pageName;
        this.bundle = bundle;
        this.setAnim(animType);
        this.addToBackStack = addToBackStack;
    }
    /**
     * Stores the caller's array reference as given, without checking its length; writeToParcel
     * writes four -1s instead whenever the length is not 4.
     */
    public PageSwitchParam(String pageName, Bundle bundle, int[] anim) {
        this.pageName = pageName;
        this.bundle = bundle;
        this.anim = anim;
    }
    public PageSwitchParam(String pageName, Bundle bundle, int[] anim, boolean addToBackStack) {
        this.pageName = pageName;
        this.bundle = bundle;
        this.anim = anim;
        this.addToBackStack = addToBackStack;
    }

    public String getPageName() {
        return pageName;
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }

    public int[] getAnim() {
        return anim;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String toString() {
        return "PageSwitchParam{" +
                "mPageName='" + pageName + '\'' +
                ", mBundle=" + bundle +
                ", mAnim=" + Arrays.toString(anim) +
                ", mAddToBackStack=" + addToBackStack +
                ", requestCode=" + requestCode +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These defaults replace the fields on this object as well as in the Parcel, so after the
        // first write getBundle() returns a non-null empty Bundle and getAnim() returns four -1s
        // where both were null before.
        if(pageName == null) {
            pageName = "";
        }
        if(bundle == null) {
            bundle = new Bundle();
        }
        if(anim == null) {
            anim = new int[]{-1,-1,-1,-1};
        }
        dest.writeString(pageName);
        bundle.writeToParcel(dest,flags);
        // After the default above, anim is non-null at this point. An array of length 2, for
        // example, is written as four -1s rather than its own values, so the record always holds
        // exactly four animation ints.
        if(anim == null || anim.length != 4) {
            dest.writeInt(-1);
            dest.writeInt(-1);
            dest.writeInt(-1);
            dest.writeInt(-1);
        }else{
            dest.writeInt(anim[0]);
            dest.writeInt(anim[1]);
            dest.writeInt(anim[2]);
            dest.writeInt(anim[3]);
        }
        // The flag goes out as 1 or 0, and the reader takes only 1 as true.
        dest.writeInt(addToBackStack ? 1 : 0);
        dest.writeInt(requestCode);
    }

    protected PageSwitchParam(final Parcel src) {
        this.pageName = src.readString();
        this.bundle = src.readBundle();
        // Array initializer elements are evaluated left to right, so the four ints land in anim[0]
        // to anim[3] in the order they were written.
        this.anim = new int[]{src.readInt(),src.readInt(),src.readInt(),src.readInt()};
        this.addToBackStack = src.readInt() == 1 ? true : false;
        this.requestCode = src.readInt();
    }

    public static final Parcelable.Creator<PageSwitchParam> CREATOR = new Parcelable.Creator<PageSwitchParam>() {

        @Override
        public PageSwitchParam createFromParcel(final Parcel source) {
            return new PageSwitchParam(source);
        }

        @Override
        public PageSwitchParam[] newArray(final int size) {
            return new PageSwitchParam[size];
        }
    };

    public void setAnim(PageSwitcherConst.AnimType animType) {
        this.anim = toAnimArray(animType);
    }

    /**
     * The ordinal() result is discarded, so the call's one effect is that a null animType throws
     * NullPointerException. Every non-null type yields null, which leaves anim unset.
     */
    public static int[] toAnimArray(PageSwitcherConst.AnimType animType) {
        // 所有动画类型目前都不对应动画资源
        animType.ordinal();
        return null;
    }

}
