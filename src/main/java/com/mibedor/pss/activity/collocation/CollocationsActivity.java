/*
 * Shows the outfit combinations of one occasion in a grid and opens the chosen one in
 * CollocationActivity. The occasion arrives as a serialized intent extra and must be set before
 * loadCollocationsSuccess runs. Its number drives the database query, and its type is passed on
 * when an item is clicked. The whole list goes to the next screen with the chosen index, so that
 * screen gets every combination and the starting one.
 */
package com.mibedor.pss.activity.collocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.R;
import com.mibedor.pss.adapter.collocation.CollocationsGridAdapter;
import com.mibedor.pss.bean.collocation.CollocationMainDto;
import com.mibedor.pss.bean.collocation.OccasionMainDto;
import com.mibedor.pss.db.dao.CollocationDao;

import java.util.ArrayList;
import java.util.List;

public class CollocationsActivity extends CollocationBaseActivity {
    private OccasionMainDto occasion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collocations);

        Intent intent = getIntent();
        occasion = (OccasionMainDto)intent.getSerializableExtra("occasion");
        loadCollocationsSuccess();
        /** 设备类型为1时，隐藏返回上级按钮 */
        int deviceType = PreferenceUtils.getPrefInt(CollocationsActivity.this, "deviceType", 0);
        // deviceType is read with default 0. Only the value 1 hides the back-to-parent button; any
        // other value leaves it shown.
        if (deviceType == 1) {
            findViewById(R.id.ib).setVisibility(View.GONE);
        }
    }

    private void loadCollocationsSuccess() {
        final List<CollocationMainDto> collocations = CollocationDao.getInstance(getApplicationContext()).getOccasionCollocations(occasion.getOccasionNo());

        GridView gridView = (GridView)findViewById(R.id.gridView);
        CollocationsGridAdapter adapter = new CollocationsGridAdapter(this, collocations, occasion);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取点击GridView的子项
                int index = position - 1;
                if (index >= 0 && index < collocations.size()) {
                    Intent intent = new Intent();
                    // An ArrayList is passed as a Serializable extra. The cast throws
                    // ClassCastException if the DAO returns any other List type.
                    intent.putExtra("collocations", (ArrayList<CollocationMainDto>) collocations);
                    intent.putExtra("index", position - 1);
                    intent.putExtra("INTENT_DAPEI_TYPE", occasion.getOccasionType());
                    intent.setClass(CollocationsActivity.this, CollocationActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Closes only this screen and returns to whatever launched it.
     */
    public void hangerAction(View view) {
        finish();
    }

    public void homeAction(View view) {
        Intent intent = new Intent(this, CollocationMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 就是这个属性，会把本应用当中ActivityA之上的Activity都关闭这
        startActivity(intent);
    }
}
