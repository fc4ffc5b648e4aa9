/*
 * Shows the tips picture of a collocation and offers add-to-cart buttons for its shoe and, when it
 * has a usable bag code, its bag. The collocation arrives as a serialized intent extra. The
 * picture path is the collocation directory, then collocation-tips, then the tips picture name.
 * Both buttons call handleIconClick, which, depending on the device type, opens the product web
 * page or shows the product's QR code screen.
 */
package com.mibedor.pss.activity.collocation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.collocation.CollocationMainDto;
import com.mibedor.pss.utils.collocation.FileUtils;
import com.mibedor.pss.view.collocation.RemoteImageView;

public class TipsActivity extends CollocationBaseActivity {
    private static final String TAG = "TipsActivity";
    /**
     * Read at the end of onCreate. Clicks only arrive after onCreate returns, so the value is set
     * before handleIconClick can run.
     */
    private int deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tips);

        RemoteImageView imageView = (RemoteImageView)findViewById(R.id.imageView);
        Intent intent = getIntent();
        final CollocationMainDto collocation = (CollocationMainDto) intent.getSerializableExtra("collocation");
        String imagePath = "collocation-tips" + "/" + collocation.getTipsPic();

        imageView.setImageUri(FileUtils.getCollocationDir(getApplicationContext()) + imagePath);

        // A bag code counts as usable only if it is non-empty and is neither the literal "1" nor
        // the text "null". Otherwise the bag button keeps its layout visibility and gets no
        // listener.
        if (!TextUtils.isEmpty(collocation.getBagCode())&& !collocation.getBagCode().equals("1") && !collocation.getBagCode().equals("null")) {
            // 显示包的加入购物车按钮
            ImageButton bagAddImageButton = (ImageButton) findViewById(R.id.bag_shopcart_ib);
            bagAddImageButton.setVisibility(View.VISIBLE);
            bagAddImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "bagProductNo:" + collocation.getBagCode());
                    handleIconClick(collocation.getBagCode());
                }
            });
        }
        // 鞋的加入购物车按钮事件一定会加载
        ImageButton shoeAddImageButton = (ImageButton) findViewById(R.id.shoe_shopcart_ib);
        shoeAddImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "shoeProductNo:" + collocation.getShoeCode());
                handleIconClick(collocation.getShoeCode());
            }
        });

        deviceType = PreferenceUtils.getPrefInt(TipsActivity.this, "deviceType", 0);
    }

    /**
     * 按设备类型打开商品网页或显示商品二维码
     * @param productNo 商品货号
     */
    private void handleIconClick(String productNo) {
        // Device type 0, also the default when the preference is missing, opens the web page. Type
        // 1 shows GoodsQRCodeActivity with the product code. Any other value does nothing.
        switch (deviceType) {
            case 0:
                FileUtils.gotoWebActivity(this, productNo);
                break;
            case 1:
                Intent mIntent = new Intent(this, GoodsQRCodeActivity.class);
                mIntent.putExtra("goodsCode", productNo);
                startActivity(mIntent);
                break;
        }
    }

    public void backAction(View view) {
        finish();
    }
}
