/*
 * Lists all shoes grouped by series in a list with sticky headers: each series is a section and
 * its shoes are the rows. The adapter reports QR taps as a section and row pair. These are
 * resolved against the same shoeStyles list to show a QR code for that shoe's item code. Choosing
 * a shoe through shoeAction opens CollocationActivity with all of that shoe's collocations,
 * starting at index 0.
 */
package com.mibedor.pss.activity.collocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.adapter.collocation.ShoesListAdapter;
import com.mibedor.pss.bean.collocation.CollocationMainDto;
import com.mibedor.pss.bean.collocation.SeriesMainDto;
import com.mibedor.pss.bean.collocation.ShoeMainDto;
import com.mibedor.pss.db.dao.CollocationDao;
import com.mibedor.pss.utils.collocation.QRCodeUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ShoesActivity extends CollocationBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoes);
        loadStylesShoesSuccess();
    }

    private void loadStylesShoesSuccess() {
        final List<SeriesMainDto> shoeStyles = CollocationDao.getInstance(getApplicationContext()).getStylesShoes();
        // A null result shows the no-data toast and leaves the list without an adapter.
        if (shoeStyles == null) {
            ToastUtil.toasts(this, "暂无数据");
        } else {
            StickyListHeadersListView listView = (StickyListHeadersListView) findViewById(R.id.listView);
            ShoesListAdapter adapter = new ShoesListAdapter(this, shoeStyles);
            adapter.setCallback(new ShoesListAdapter.ShoesListAdapterCallback() {
                @Override
                public void qrcodeAction(int section, int row) {
                    // section indexes shoeStyles and row indexes that series' shoes; for example,
                    // section 1, row 2 is the third shoe of the second series. The cast is needed
                    // because the elements of getShoes are not typed as ShoeMainDto.
                    SeriesMainDto shoeStyle = shoeStyles.get(section);
                    ShoeMainDto shoe = (ShoeMainDto) shoeStyle.getShoes().get(row);
                    QRCodeUtils.initQRCodeImage(ShoesActivity.this, shoe.getItemCode());
                }
            });
            listView.setAdapter(adapter);
        }
    }

    /**
     * Public entry point that only delegates to loadCollocationsSuccess.
     */
    public void shoeAction(ShoeMainDto shoe) {
        loadCollocationsSuccess(shoe);
    }

    private void loadCollocationsSuccess(ShoeMainDto shoe) {
        ArrayList<CollocationMainDto> collocations = (ArrayList<CollocationMainDto>) CollocationDao.getInstance(getApplicationContext()).getShoeCollocations(shoe.getItemCode());

        Intent intent = new Intent();
        // Same extras as the search screen sends, so CollocationActivity receives the shoe, the
        // "fromShoes" type and the whole list from index 0.
        intent.putExtra("shoesButtonVisible", "shoesButtonVisible");
        intent.putExtra("type", "fromShoes");
        intent.putExtra("shoe", shoe);
        intent.putExtra("collocations", collocations);
        intent.putExtra("index", 0);
        intent.setClass(this, CollocationActivity.class);
        startActivity(intent);
    }

    public void homeAction(View view) {
        Intent intent = new Intent(this, CollocationMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 就是这个属性，会把本应用当中ActivityA之上的Activity都关闭这
        startActivity(intent);
    }
}
