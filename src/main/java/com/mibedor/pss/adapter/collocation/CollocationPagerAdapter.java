/*
 * Builds the ViewPager pages, one per collocation, each showing the collocation's cover from the
 * local collocation directory or, if that file is missing, a label naming the expected path. The
 * constructor reads the device type and season number from preferences and looks up the season
 * record once. instantiateItem uses that record to pick the shoe picture and to decide whether the
 * tips button blinks. The shoe overlay appears only when the activity reports the "fromShoes" type
 * and the page's shoe differs from the adapter's shoe. The add button and the shoe and bag icons
 * all route taps through handleIconClick.
 */
package com.mibedor.pss.adapter.collocation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.R;
import com.mibedor.pss.activity.collocation.CollocationActivity;
import com.mibedor.pss.activity.collocation.GoodsQRCodeActivity;
import com.mibedor.pss.bean.SeasonMain;
import com.mibedor.pss.bean.collocation.CollocationMainDto;
import com.mibedor.pss.bean.collocation.ShoeMainDto;
import com.mibedor.pss.db.dao.SeasonMainDao;
import com.mibedor.pss.utils.collocation.FileUtils;
import com.mibedor.pss.view.collocation.RemoteImageView;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CollocationPagerAdapter extends PagerAdapter {

    private static final String TAG = "CollocationPagerAdapter";
    /**
     * Page positions map directly to indices of this list and getCount returns its size, so the
     * list must not change without notifying the pager.
     */
    private ArrayList<CollocationMainDto> collocations;
    /**
     * The shoe the activity was opened with. It is dereferenced for "fromShoes" pages and read by
     * the add button, which ignores taps when it is null.
     */
    private ShoeMainDto shoe;
    private CollocationActivity activity;
    //设备类型
    private int deviceType;
    /**
     * Season number from preferences, empty if unset. It selects the season record and prefixes
     * paths in the missing-image label.
     */
    private String seasonNo;
    private SeasonMainDao seasonMainDao;
    /**
     * Null when no record matches seasonNo. In that case the double-shoe picture is used and the
     * tips button blinks.
     */
    private SeasonMain seasonMain;
    /**
     * Both fields are overwritten on every instantiateItem call, so they hold the icon layouts of
     * the most recently created page, not necessarily the visible one.
     */
    private RelativeLayout shoeRlt;
    private RelativeLayout bagRlt;

    public CollocationPagerAdapter(ArrayList<CollocationMainDto> list, ShoeMainDto shoe, CollocationActivity activity) {
        this.collocations = list;
        this.shoe = shoe;
        this.activity = activity;
        // Device type 0 makes icon taps open a web page and 1 opens the QR code screen. It
        // defaults to 0 when the preference is absent.
        deviceType = PreferenceUtils.getPrefInt(activity, "deviceType", 0);
        seasonNo = PreferenceUtils.getPrefString(this.activity, "seasonNo", "");
        seasonMainDao = MyApplication.getInstances().getDaoSession().getSeasonMainDao();
        // Queried only once here, so a later change to the seasonNo preference is not seen until a
        // new adapter is built.
        seasonMain = seasonMainDao.queryBuilder().where(SeasonMainDao.Properties.SeasonNo.eq(seasonNo)).unique();
    }

    @Override
    public int getCount() {
        return collocations.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by their own root view, which instantiateItem returns, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        if (collocations.size() < position) {
            view = null;
        } else {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated without a parent, hence the InflateParams suppression, and attached later
            // with addView.
            view = inflater.inflate(R.layout.collocation_page, null);

            RemoteImageView imageView = (RemoteImageView) view.findViewById(R.id.imageView);
            final CollocationMainDto collocation = collocations.get(position);
            String imagePath = "collocation/" + collocation.getMatchCoverPic();
            //图片链接
            TextView pic_url_tv= (TextView) view.findViewById(R.id.pic_url_tv);
            // Existence is checked against the getCollocationDirNoHead path, while the image
            // itself is loaded from the getCollocationDir path with the same relative part.
            File mFile = new File(FileUtils.getCollocationDirNoHead(inflater.getContext())+imagePath);
            if (mFile.exists()){
                pic_url_tv.setVisibility(View.GONE);
                imageView.setImageUri(FileUtils.getCollocationDir(activity.getApplicationContext()) + imagePath);
            }else {
                pic_url_tv.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(seasonNo)){
                    // The season prefix affects only the label text. For example, season "S1" and
                    // cover "a.jpg" give "S1/collocation/a.jpg" followed by the not-found note.
                    imagePath = seasonNo.concat("/").concat(imagePath);
                }
                pic_url_tv.setText(imagePath.concat("图片不存在"));
            }

            //鞋
            RelativeLayout shoeRelativeLayout = (RelativeLayout) view.findViewById(R.id.shoeRelativeLayout);
            // Any other type hides the overlay. For "fromShoes", both the adapter's shoe and the
            // collocation's shoe code must be non-null because both are dereferenced.
            if(activity.getType()!=null && activity.getType().equals("fromShoes")){
                // The overlay is hidden when the page's shoe code equals the adapter's shoe. It
                // shows only for collocations whose shoe code differs.
                if(collocation.getShoeCode().equals(shoe.getItemCode())){
                    shoeRelativeLayout.setVisibility(View.GONE);
                }else {
                    shoeRelativeLayout.setVisibility(View.VISIBLE);
                    RemoteImageView shoeImageView = (RemoteImageView) view.findViewById(R.id.shoeImageView);
                    //按季度配置显示双鞋图或单鞋图
                    if (seasonMain == null || seasonMain.getDisplay2ndImageFlag()==1){
                        imagePath = "item/" + shoe.getDoubleShoePic();
                    }else {
                        imagePath = "item/" + shoe.getSingleShoePic();
                    }
                    shoeImageView.setImageUri(FileUtils.getCollocationDir(activity.getApplicationContext()) + imagePath);

                }
            }else {
                shoeRelativeLayout.setVisibility(View.GONE);
            }
            //tips图片
            final ImageButton tipsButton = (ImageButton) view.findViewById(R.id.tipsButton);
            // The page index is stored as the button's tag, so the button handed to the activity's
            // tipsAction identifies its page.
            tipsButton.setTag(position);
            //绑定点击事件
            tipsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.tipsAction(tipsButton);
                }
            });

            //是否闪烁
            if (seasonMain != null && seasonMain.getDisplayTipFlag() == 0) {
                tipsButton.setVisibility(View.INVISIBLE);
            } else {
                Animation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(1000);// 设置动画持续时间
                alphaAnimation.setRepeatCount(Animation.INFINITE);
                alphaAnimation.setRepeatMode(Animation.REVERSE);
                tipsButton.setAnimation(alphaAnimation);
                alphaAnimation.start();
            }

            ImageButton addImageButton = (ImageButton) view.findViewById(R.id.add_ib);
            addImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the adapter's shoe code, not the collocation's. When there is no shoe
                    // the tap does nothing.
                    if (shoe != null) {
                        Log.i(TAG, "shoeProductNo:" + shoe.getItemCode());
                        handleIconClick(shoe.getItemCode());
                    }
                }
            });

            shoeRlt= (RelativeLayout) view.findViewById(R.id.shoeRlt);
            bagRlt= (RelativeLayout) view.findViewById(R.id.bagRlt);
            shoeRlt.setBackgroundResource(R.mipmap.shoe_icon);
            // A bag code that is empty, "1" or "null" leaves the bag layout with no background and
            // no click listener.
            if(!TextUtils.isEmpty(collocation.getBagCode())){
                if(!collocation.getBagCode().equals("1") && !collocation.getBagCode().equals("null")){
                    ImageButton addButton = new ImageButton(activity);
                    bagRlt.setBackgroundResource(R.mipmap.bag_icon);
                    //绑定点击事件
                    bagRlt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "bagProductNo:" + collocation.getBagCode());
                            handleIconClick(collocation.getBagCode());
                        }
                    });
                }
            }

            shoeRlt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "shoeProductNo:" + collocation.getShoeCode());
                    handleIconClick(collocation.getShoeCode());
                }
            });

            // Main type 2 hides both product icons, although their click listeners stay attached.
            if(2 == collocation.getMainType()){
                bagRlt.setVisibility(View.GONE);
                shoeRlt.setVisibility(View.GONE);
            }

            // The returned view is the key that isViewFromObject and destroyItem receive later.
            container.addView(view, 0);
        }

        return view;
    }

    /**
     * Removes the view added by instantiateItem. The object is that same view because it was
     * returned as the page key.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Type 0 opens the product's web page. Type 1 starts GoodsQRCodeActivity with the code in the
     * "goodsCode" extra. Any other value ignores the tap.
     */
    private void handleIconClick(String productNo) {

        switch (deviceType) {
            case 0:
                FileUtils.gotoWebActivity(activity, productNo);
                break;
            case 1:
                Intent mIntent = new Intent(activity, GoodsQRCodeActivity.class);
                mIntent.putExtra("goodsCode", productNo);
                activity.startActivity(mIntent);
                break;
        }
    }
}
