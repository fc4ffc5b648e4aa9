/*
 * Lists occasions from the local database in a grid and routes a tap by occasion type. A boolean
 * intent extra picks which occasion set is queried. Types 0 to 2 open the occasion's combinations
 * in CollocationsActivity. Type 3 plays the video named by the occasion's title picture in
 * CollocationVideoActivity. Any other type does nothing.
 */
package com.mibedor.pss.activity.collocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.adapter.collocation.OccasionsGridAdapter;
import com.mibedor.pss.bean.collocation.OccasionMainDto;
import com.mibedor.pss.db.dao.CollocationDao;

import java.util.List;

public class OccasionsActivity extends CollocationBaseActivity {
    /**
     * Selects which occasion set getOccasions returns. Defaults to false when the extra is absent.
     */
    private boolean isPop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.occasions);
        // Must be set before loadOccasionsSuccess, which passes it to the query.
        isPop = getIntent().getBooleanExtra("INTENT_DAPEI_MAIN_IS_POP", false);
        loadOccasionsSuccess();
        /** 设备类型为1时，隐藏返回上级按钮 */
        int deviceType = PreferenceUtils.getPrefInt(OccasionsActivity.this, "deviceType", 0);
        if (deviceType == 1) {
            findViewById(R.id.ib).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isPop = getIntent().getBooleanExtra("INTENT_DAPEI_MAIN_IS_POP", false);
    }

    private void loadOccasionsSuccess() {
        final List<OccasionMainDto> occasions = CollocationDao.getInstance(getApplicationContext()).getOccasions(isPop);
        // A null result shows the no-data toast and leaves the grid with no adapter or click
        // listener. An empty list still builds an empty grid.
        if (occasions == null) {
            ToastUtil.toasts(this, "暂无数据");
        } else {
            GridView gridView = (GridView) findViewById(R.id.gridView);
            final OccasionsGridAdapter adapter = new OccasionsGridAdapter(this, occasions);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Unlike the collocation grids, positions map directly to list items here, so
                    // position 0 is the first occasion.
                    if (position >= 0 && position < occasions.size()) {
                        OccasionMainDto occasion = (OccasionMainDto) adapter.getItem(position);
                        Intent intent = new Intent();
                        // Cases 0, 1 and 2 put the same occasion extra and open the same screen.
                        switch (occasion.getOccasionType()) {
                            case 0:
                                intent.putExtra("occasion", occasion);
                                intent.setClass(OccasionsActivity.this, CollocationsActivity.class);
                                startActivity(intent);
                                break;
                            case 1:
                                intent.putExtra("occasion", occasion);
                                intent.setClass(OccasionsActivity.this, CollocationsActivity.class);
                                startActivity(intent);
                                break;
                            case 2:
                                intent.putExtra("occasion", occasion);
                                intent.setClass(OccasionsActivity.this, CollocationsActivity.class);
                                startActivity(intent);
                                break;
                            case 3:
                                // For type 3 the title picture field serves as the video file
                                // name, which CollocationVideoActivity resolves under the season's
                                // movies folder.
                                intent.putExtra("FILE_NAME", occasion.getTitlePic());
                                intent.setClass(OccasionsActivity.this, CollocationVideoActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }
                }
            });
        }
    }

    public void homeAction(View view) {
        Intent intent = new Intent(this, CollocationMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 就是这个属性，会把本应用当中ActivityA之上的Activity都关闭这
        startActivity(intent);
    }
}
