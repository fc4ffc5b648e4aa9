/*
 * Finds a shoe by item code, either typed with autocompletion or scanned, and opens its
 * collocations. Shoes are loaded once from the database into shoes and into a parallel shoeItems
 * array whose entries are the item codes at matching indexes. A typed code must equal an item code
 * exactly after trimming and upper-casing, while a scanned code only needs to start with one. A
 * match opens CollocationActivity at index 0 of that shoe's collocations.
 */
package com.mibedor.pss.activity.collocation;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.activity.ZBarScanActivity;
import com.mibedor.pss.adapter.collocation.SearchArrayAdapter;
import com.mibedor.pss.bean.collocation.CollocationMainDto;
import com.mibedor.pss.bean.collocation.ShoeMainDto;
import com.mibedor.pss.db.dao.CollocationDao;
import com.mibedor.pss.zxing.core.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends CollocationBaseActivity {
    /**
     * Used both as the flag extra sent to the scanner and as the request code checked in
     * onActivityResult.
     */
    public static final int DAPEI_SEARCH_SCAN_FLAG = 4;
    private List<ShoeMainDto> shoes;
    private String[] shoeItems;
    private String shoeProductNo;
    private AutoCompleteTextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search);

        textView = (AutoCompleteTextView)findViewById(R.id.editText);
        loadShoesSuccess();
    }

    private void loadShoesSuccess() {
        // The null guard limits the database read to the first call. On a null result both shoes
        // and shoeItems stay null, the toast shows, and no adapter is set.
        if (shoes == null) {
            shoes = CollocationDao.getInstance(getApplicationContext()).getShoes();
            if (shoes == null) {
                ToastUtil.toasts(this, "暂无数据");
                return;
            } else {
                shoeItems = new String[shoes.size()];
                for (int i = 0; i < shoes.size(); i++) {
                    ShoeMainDto shoe = shoes.get(i);
                    shoeItems[i] = shoe.getItemCode();
                }
            }
        }

        // Suggestions appear from the first typed character.
        textView.setThreshold(1);
        textView.setAdapter(new SearchArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, shoeItems));
    }


    public void homeAction(View view) {
        finish();
    }

    public void backAction(View view) {
        finish();
    }
    public void searchAction(View view) {
        // Input is normalised before matching; for example, " ab12 " becomes "AB12".
        shoeProductNo = textView.getText().toString().trim().toUpperCase();
        handleShopCode();
    }

    /**
     * 扫一扫操作
     */
    public void scanAction(View v) {
        String model = android.os.Build.MODEL;
        Log.e("openScan", "openScan2, model=" + model);
        // The model name is checked without regard to case. One device model uses CaptureActivity
        // and every other device uses ZBarScanActivity; both get the same flag and request code.
        if (model != null && model.toUpperCase().contains("S8-701")) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("flag", DAPEI_SEARCH_SCAN_FLAG);
            startActivityForResult(intent, DAPEI_SEARCH_SCAN_FLAG);
        } else {
            Intent intent = new Intent(this, ZBarScanActivity.class);
            intent.putExtra("flag", DAPEI_SEARCH_SCAN_FLAG);
            startActivityForResult(intent, DAPEI_SEARCH_SCAN_FLAG);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored without a message. The failure toast appears
        // only for an OK result with a different request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == DAPEI_SEARCH_SCAN_FLAG) {
                //解析返回的结果
                String s = data.getStringExtra("result");
                handleScan(s);
            } else {
                ToastUtil.toasts(this, "扫码失败");
            }
        }
    }

    private void handleScan(String s) {
        if (!TextUtils.isEmpty(s)) {
            if (shoeItems == null || shoeItems.length <= 0) {
                ToastUtil.toasts(SearchActivity.this, "暂无数据,扫码失败");
                return;
            }
            int findPosition = -1;
            for (int i = 0, len = shoeItems.length; i < len; i++) {
                // Prefix match where the first hit wins. With item codes "AB1" then "AB12", a scan
                // of "AB12-39" selects "AB1".
                if (s.startsWith(shoeItems[i])) {
                    findPosition = i;
                    break;
                }
            }

            if (findPosition == -1) {
                Toast.makeText(SearchActivity.this, "找不到鞋款", Toast.LENGTH_SHORT).show();
            } else {
                loadCollocationsSuccess(shoes.get(findPosition));
            }
        } else {
            ToastUtil.toasts(this, "鞋码为空");
        }
    }

    private void handleShopCode() {
        // The check runs on the trimmed text, so input of only spaces counts as empty.
        if (shoeProductNo.length() == 0) {
            toast("请输入鞋款货号");
        } else {
            ShoeMainDto shoe = null;
            if (shoes != null) {
                // The loop has no break, so if several shoes share the code the last one is
                // chosen.
                for (int i = 0; i < shoes.size(); i++) {
                    ShoeMainDto temp = shoes.get(i);
                    if (shoeProductNo.equals(temp.getItemCode())) {
                        shoe = temp;
                    }
                }
            }
            if (shoe == null) {
                toast("找不到鞋款");
            } else {
                loadCollocationsSuccess(shoe);
            }
        }
    }

    void toast(String msg) {
        Toast toast2 = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // Centres the toast on the screen instead of using the default position.
        toast2.setGravity(Gravity.CENTER, 0, 0);
        toast2.show();
    }

    private void loadCollocationsSuccess(ShoeMainDto shoe) {
        // The shoe's full collocation list goes to CollocationActivity with start index 0,
        // together with the shoe and the "fromShoes" type, as ShoesActivity does.
        ArrayList<CollocationMainDto> collocations = (ArrayList<CollocationMainDto>) CollocationDao.getInstance(getApplicationContext()).getShoeCollocations(shoe.getItemCode());

        Intent intent = new Intent();
        intent.putExtra("shoesButtonVisible", "shoesButtonVisible");
        intent.putExtra("type", "fromShoes");
        intent.putExtra("shoe", shoe);
        intent.putExtra("collocations", collocations);
        intent.putExtra("index", 0);
        intent.setClass(SearchActivity.this, CollocationActivity.class);
        startActivity(intent);
    }
}
