/*
 * Shows a swipeable set of outfit matches (collocations) for one shoe, with a horizontal strip of
 * the other items in the current match. Input comes either from intent extras (shoe, match list,
 * start index) or, when "isApkSkip" is true, from CollocationDao lookups by "itemCode". In that
 * mode missing data shows a blocking dialog that closes the screen. After the pager is set up,
 * each page change updates the prev/next arrows and, unless type is "fromShoes", rebuilds the item
 * strip through loadCollocationShoesSuccess. Dapei type 2 turns off the arrow animation and the
 * strip, and the stored deviceType decides where tapping an item leads.
 */
package com.mibedor.pss.activity.collocation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.R;
import com.mibedor.pss.adapter.collocation.CollocationPagerAdapter;
import com.mibedor.pss.bean.collocation.CollocationMainDto;
import com.mibedor.pss.bean.collocation.ShoeMainDto;
import com.mibedor.pss.db.dao.CollocationDao;
import com.mibedor.pss.utils.collocation.FileUtils;
import com.mibedor.pss.view.collocation.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搭配界面
 */
public class CollocationActivity extends CollocationBaseActivity {
    private static final String TAG = "CollocationActivity";
    /**
     * Page shown first; it also picks the match whose items fill the strip. It must be below
     * collocations.size(), or get(index) throws.
     */
    private int index;
    private String type;
    private ShoeMainDto shoe;
    private ViewPager viewPager;
    private ArrayList<CollocationMainDto> collocations;
    private CollocationPagerAdapter pagerAdater;
    /**
     * Value 2 stops the arrow pulsing, hides the shoe arrows and skips building the strip; value 1
     * makes item image taps do nothing.
     */
    private int mDapeiType = 0;
    /**
     * Reread from the "deviceType" preference, which WelcomeActivity writes, each time the strip
     * is built.
     */
    private int deviceType;
    private boolean isApkSkip;
    private String itemCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collocation);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        mDapeiType = intent.getIntExtra("INTENT_DAPEI_TYPE", 0);
        shoe = (ShoeMainDto) intent.getSerializableExtra("shoe");
        collocations = (ArrayList<CollocationMainDto>) intent.getSerializableExtra("collocations");
        index = intent.getIntExtra("index", 0);
        isApkSkip = intent.getBooleanExtra("isApkSkip", false);
        itemCode = intent.getStringExtra("itemCode");
        String shoesButtonVisible = intent.getStringExtra("shoesButtonVisible");

        // Launch by item code: the season number from the web lookup is saved when present. The
        // matches and the shoe then come from the database and replace any passed as extras.
        if (isApkSkip) {
            if (TextUtils.isEmpty(itemCode)) {
                Toast.makeText(getApplicationContext(), "获取商品数据出错", Toast.LENGTH_SHORT).show();
                // With no item code nothing is loaded, and the bare layout stays on screen with
                // the toast.
                return;
            }
            String seasonNo = CollocationDao.getInstance(getApplicationContext()).getSeasonFormWeb(itemCode);
            if (!TextUtils.isEmpty(seasonNo)) {
                PreferenceUtils.setPrefString(getApplicationContext(), "seasonNo", seasonNo);//更新季节号
            }
            collocations = (ArrayList<CollocationMainDto>) CollocationDao.getInstance(getApplicationContext()).getShoeCollocations(itemCode);
            List<ShoeMainDto> shoeList = CollocationDao.getInstance(getApplicationContext()).getShoeByProductNo(itemCode);
            // If either lookup is null or empty, a non-cancelable dialog is shown whose only
            // button finishes the screen. The return stops setup, so the pager is never built.
            // Otherwise the first matching shoe is used.
            if (shoeList == null || shoeList.size() == 0 || collocations == null || collocations.size() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("未找到商品:" + itemCode + ",点击确定返回云店通")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
                return;
            } else {
                shoe = shoeList.get(0);
            }
        }

        ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
        ImageButton shoesButton = (ImageButton) findViewById(R.id.shoesButton);
        // Back is hidden only when the extra equals "shoesButtonVisible", and the shoes button
        // always takes the opposite state. The isApkSkip block below then forces the shoes button
        // on regardless.
        backButton.setVisibility(shoesButtonVisible != null && shoesButtonVisible.equals("shoesButtonVisible") ? View.GONE : View.VISIBLE);
        shoesButton.setVisibility(backButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (isApkSkip) {
            backButton.setVisibility(View.GONE);
            shoesButton.setVisibility(View.VISIBLE);
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdater = new CollocationPagerAdapter(collocations, shoe, this);
        viewPager.setAdapter(pagerAdater);
        viewPager.setCurrentItem(index);

        if (collocations != null && collocations.size() >= 1) {
            CollocationMainDto collocation = collocations.get(index);
            // Coming from the shoes list skips the item strip.
            if (type == null || !type.equals("fromShoes")) {
                loadCollocationShoesSuccess(collocation.getMatchNo(), collocation.getBagCode());
            }

            final ImageButton prevCollocationButton = (ImageButton) findViewById(R.id.prevCollocationButton);
            final ImageButton nextCollocationButton = (ImageButton) findViewById(R.id.nextCollocationButton);
            // One AlphaAnimation from 0 to 1 over 3 s, repeating forever in reverse, is shared by
            // every arrow so they pulse in step. Setting null on one button stops it only there.
            final Animation animation = new AlphaAnimation(0, 1);
            if (2 != mDapeiType) {
                animation.setDuration(3000);
                animation.setRepeatCount(-1);
                animation.setRepeatMode(Animation.REVERSE);
                prevCollocationButton.setAnimation(animation);
                nextCollocationButton.setAnimation(animation);
                if (type == null || !type.equals("fromShoes")) {
                    ImageButton prevShoeButton = (ImageButton) findViewById(R.id.prevShoeButton);
                    ImageButton nextShoeButton = (ImageButton) findViewById(R.id.nextShoeButton);
                    prevShoeButton.setAnimation(animation);
                    nextShoeButton.setAnimation(animation);
                }
                animation.start();//加载动画
            } else {
                findViewById(R.id.prevShoeButton).setVisibility(View.GONE);
                findViewById(R.id.nextShoeButton).setVisibility(View.GONE);
            }

            // Any mainType other than 0 hides the shoes button; INVISIBLE keeps its space in the
            // layout.
            if (collocation != null && collocation.getMainType() != 0) {
                shoesButton.setVisibility(View.INVISIBLE);
            }

            prevCollocationButton.setVisibility(View.VISIBLE);
            nextCollocationButton.setVisibility(View.VISIBLE);

            // The first page hides prev and the last hides next. With a single match, both arrows
            // are hidden.
            if (index == 0) {
                prevCollocationButton.setVisibility(View.INVISIBLE);
                prevCollocationButton.setAnimation(null);
            }

            if (index == collocations.size() - 1) {
                nextCollocationButton.setVisibility(View.INVISIBLE);
                nextCollocationButton.setAnimation(null);
            }

            // On each selection the arrows are reset, then hidden at the ends. For example, with 3
            // matches, position 2 hides only next and position 1 shows both.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    prevCollocationButton.setVisibility(View.VISIBLE);
                    nextCollocationButton.setVisibility(View.VISIBLE);
                    prevCollocationButton.setAnimation(animation);
                    nextCollocationButton.setAnimation(animation);
                    if (position == 0) {
                        prevCollocationButton.setVisibility(View.INVISIBLE);
                        prevCollocationButton.setAnimation(null);
                    }
                    if (position == collocations.size() - 1) {
                        nextCollocationButton.setVisibility(View.INVISIBLE);
                        nextCollocationButton.setAnimation(null);
                    }

                    CollocationMainDto collocation = collocations.get(position);
                    if (type == null || !type.equals("fromShoes")) {
                        loadCollocationShoesSuccess(collocation.getMatchNo(), collocation.getBagCode());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // For "fromShoes" the scroll strip and shoesPager are removed from the scroll view's
            // parent, so they take no space at all.
            if (type != null && type.equals("fromShoes")) {
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
                ViewGroup shoesPager = (ViewGroup) findViewById(R.id.shoesPager);
                ViewGroup viewGroup = (ViewGroup) horizontalScrollView.getParent();
                viewGroup.removeView(horizontalScrollView);
                viewGroup.removeView(shoesPager);
            }

        } else {
            Toast.makeText(getApplicationContext(), "数据为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取搭配中的单品
     */
    private void loadCollocationShoesSuccess(String collocationID, String bagCode) {
        // Device type 1 hides the home button.
        deviceType = PreferenceUtils.getPrefInt(CollocationActivity.this, "deviceType", 0);
        if (deviceType == 1) {
            findViewById(R.id.homeButton).setVisibility(View.GONE);
        }
        if (2 != mDapeiType) {
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
            // The strip is scrolled back to the start and emptied before refilling; otherwise
            // items from the previous match would pile up.
            horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
            linearLayout.removeAllViews();
            // Items of this match, leaving out the one given by bagCode.
            List<ShoeMainDto> shoes = CollocationDao.getInstance(getApplicationContext()).getCollocationShoesExceptBag(collocationID, bagCode);
            for (int i = 0; i < shoes.size(); i++) {
                final ShoeMainDto shoe = shoes.get(i);
                View mView = LayoutInflater.from(this).inflate(R.layout.layout_collocation_horizontal_item, null);
                linearLayout.addView(mView);
                RemoteImageView iv = (RemoteImageView) mView.findViewById(R.id.iv);
                // Stores the item's position in the strip as a tag keyed by a resource id.
                iv.setTag(R.string.app_name, i);
                View ib = mView.findViewById(R.id.ib);

                // The image file is "item/" plus the item's picture name, under the collocation
                // directory from FileUtils.
                String imagePath = "item/" + shoe.getSingleShoePic();
                iv.setImageUri(FileUtils.getCollocationDir(getApplicationContext()) + imagePath);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceUtils.getPrefString(getApplicationContext(), "seasonNo", "");
                        // Image taps do nothing when mDapeiType is 1. Device 0 opens that item's
                        // own matches, device 1 shows its goods QR code, and any other device
                        // value does nothing.
                        if (1 != mDapeiType) {
                            // 获取配置设备来 判断跳转Activity
                            switch (deviceType) {
                                case 0:
                                    Intent intent = new Intent();
                                    intent.putExtra("shoe", shoe);
                                    // the shoe's screen keeps this screen's way back: the shoes list when it shows one
                                    intent.putExtra("fromShoesActivity", findViewById(R.id.shoesButton).getVisibility() == View.VISIBLE);
                                    intent.setClass(CollocationActivity.this, ShoeCollocationsActivity.class);
                                    startActivity(intent);
                                    break;
                                case 1:
                                    Intent mIntent = new Intent(CollocationActivity.this, GoodsQRCodeActivity.class);
                                    mIntent.putExtra("goodsCode", shoe.getItemCode());
                                    startActivity(mIntent);
                                    break;
                            }
                        }
                    }
                });
                // The small button ignores mDapeiType. Device 0 opens the item's web page through
                // FileUtils, and device 1 shows its goods QR code.
                ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "shoeProductNo:" + shoe.getItemCode());
                        switch (deviceType) {
                            case 0:
                                FileUtils.gotoWebActivity(CollocationActivity.this, shoe.getItemCode());
                                break;
                            case 1:
                                Intent mIntent = new Intent(CollocationActivity.this, GoodsQRCodeActivity.class);
                                mIntent.putExtra("goodsCode", shoe.getItemCode());
                                startActivity(mIntent);
                                break;
                        }
                    }
                });
            }
        }
    }

    public void backAction(View view) {
        finish();
    }

    /**
     * With isApkSkip the shoes list is opened as a new screen; otherwise this screen closes and
     * returns to whatever started it.
     */
    public void shoesAction(View view) {
        if (isApkSkip) {
            startActivity(new Intent(this, ShoesActivity.class));
        } else {
            finish();
        }
    }

    public void homeAction(View view) {

        Intent intent = new Intent(this, CollocationMainActivity.class);
        // If CollocationMainActivity is already in the task, the screens above it are closed
        // instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void tipsAction(View view) {
        Intent intent = new Intent();
        // Expects the tapped view's tag to be an Integer that gives the match's position in
        // collocations.
        CollocationMainDto collocation = collocations.get((Integer) view.getTag());
        intent.putExtra("collocation", collocation);
        intent.setClass(this, TipsActivity.class);
        startActivity(intent);
    }

    /**
     * Wraps around: from page 0 it jumps to the last page, so with 4 matches it goes to 3. The
     * animated change fires onPageSelected, which refreshes the arrows and the strip.
     */
    public void prevCollocationAction(View view) {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {
            viewPager.setCurrentItem(collocations.size() - 1, true);
        } else {
            viewPager.setCurrentItem(currentItem - 1, true);
        }
    }

    /**
     * Wraps from the last page back to 0.
     */
    public void nextCollocationAction(View view) {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == collocations.size() - 1) {
            viewPager.setCurrentItem(0, true);
        } else {
            viewPager.setCurrentItem(currentItem + 1, true);
        }
    }

    public void prevShoeAction(View view) {

    }

    public void nextShoeAction(View view) {

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDapeiType() {
        return mDapeiType;
    }
}
