/*
 * Shows a QR code for a goods code passed in the intent and closes itself after a sixty-second
 * countdown or on a tap. The handler reposts this activity's run method once a second. Each run
 * counts down one second and updates the label. The tap handler removes the pending callback
 * before finishing, so no tick runs after the screen closes.
 */
package com.mibedor.pss.activity.collocation;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibedor.base.util.DensityUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.utils.collocation.QRCodeUtils;

public class GoodsQRCodeActivity extends CollocationBaseActivity implements Runnable {
    private Handler mHandler = new Handler();
    private static final int CLOSE_TIME = 60;

    private int currentTime = CLOSE_TIME;

    private RelativeLayout main_rl;
    private TextView time_tv;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_goods_qrcode);
        main_rl = (RelativeLayout) findViewById(R.id.main_rl);
        time_tv = (TextView) findViewById(R.id.time_tv);
        time_tv.setText(CLOSE_TIME + "秒后自动关闭");
        // 显示二维码
        int width = (int) (DensityUtil.getInstance(GoodsQRCodeActivity.this).getWindowWidth() * 0.4);
        ViewGroup.LayoutParams params = main_rl.getLayoutParams();
        params.width = width;
        params.height = width;
        String goodsCode = getIntent().getStringExtra("goodsCode");
        BitmapDrawable db = new BitmapDrawable(QRCodeUtils.createImage(goodsCode, width, 0));
        findViewById(R.id.main_rl).setBackground(db);
        main_rl.setOnClickListener(this);
        // The first tick fires one second after creation.
        mHandler.postDelayed(this, 1000); // 开始倒计时
    }


    @Override
    protected void initView() {

    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.main_rl:
                mHandler.removeCallbacks(this);
                finish();
                break;
        }
    }

    @Override
    public void run() {
        currentTime--;
        // Counting down from 60, the 59th tick shows "1秒后自动关闭" and the 60th reaches zero and
        // finishes without reposting.
        if (currentTime == 0) {
            finish();
        } else {
            time_tv.setText(currentTime + "秒后自动关闭");
            mHandler.postDelayed(this, 1000);
        }
    }
}
