/*
 * Shows the collocations of one shoe in a grid headed by its series style, and opens a chosen
 * collocation in CollocationActivity. The shoe arrives as a serialized intent extra, and its
 * series number is looked up first. Only when at least one style is found does the first one
 * become shoeStyle and the grid get built; with no style the grid stays unset. The
 * fromShoesActivity extra decides which of the shoes and back buttons is visible.
 */
package com.mibedor.pss.activity.collocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.mibedor.pss.R;
import com.mibedor.pss.adapter.collocation.ShoeCollocationsGridAdapter;
import com.mibedor.pss.bean.collocation.CollocationMainDto;
import com.mibedor.pss.bean.collocation.SeriesMainDto;
import com.mibedor.pss.bean.collocation.ShoeMainDto;
import com.mibedor.pss.db.dao.CollocationDao;

import java.util.ArrayList;
import java.util.List;

public class ShoeCollocationsActivity extends CollocationBaseActivity {

    /**
     * Set only in loadShoeStyleSuccess and handed to the grid adapter, so it must be assigned
     * before loadCollocationsSuccess runs.
     */
    private SeriesMainDto shoeStyle;
    private ShoeMainDto shoe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoe_collocations);
        Intent intent = getIntent();
        shoe = (ShoeMainDto) intent.getSerializableExtra("shoe");
        ImageButton shoesButton = (ImageButton)findViewById(R.id.shoesButton);
        ImageButton backButton = (ImageButton)findViewById(R.id.backButton);

        boolean fromShoesActivity = intent.getBooleanExtra("fromShoesActivity", false);
        // Exactly one of the two buttons shows. The shoes button shows when the extra is true; the
        // back button shows otherwise, including when the extra is missing.
        shoesButton.setVisibility(fromShoesActivity ? View.VISIBLE : View.GONE);
        backButton.setVisibility(fromShoesActivity ? View.GONE : View.VISIBLE);

        loadShoeStyleSuccess(shoe.getSeriesNo());
    }

    private void loadShoeStyleSuccess(String seriesNo) {
        List<SeriesMainDto> shoeStyles = CollocationDao.getInstance(getApplicationContext()).getShoeStyles(seriesNo);
        if (shoeStyles.size() > 0) {
            // Only the first style of the series is used, and any further entries are ignored.
            shoeStyle = shoeStyles.get(0);
            loadCollocationsSuccess(shoe);
        }
    }

    private void loadCollocationsSuccess(final ShoeMainDto shoe) {
        final ArrayList<CollocationMainDto> collocations = (ArrayList<CollocationMainDto>) CollocationDao.getInstance(getApplicationContext()).getShoeCollocations(shoe.getItemCode());
        GridView gridView = (GridView)findViewById(R.id.gridView);
        ShoeCollocationsGridAdapter adapter = new ShoeCollocationsGridAdapter(this, collocations, shoeStyle);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens nothing, and position p opens collocation p - 1, which also
                // becomes the start index.
                int index = position - 1;
                if (index >= 0 && index < collocations.size()) {
                    Intent intent = new Intent();
                    // Sends the same type and shoe extras as the shoe search, but without the
                    // shoesButtonVisible extra.
                    intent.putExtra("type", "fromShoes");
                    intent.putExtra("shoe", shoe);
                    intent.putExtra("collocations", collocations);
                    intent.putExtra("index", position - 1);
                    intent.setClass(ShoeCollocationsActivity.this, CollocationActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * shoesAction and backAction both just finish. Which one the user can reach depends on the
     * button visibility set in onCreate.
     */
    public void shoesAction(View view) {
        finish();
    }
    public void backAction(View view) {
        finish();
    }
    public void homeAction(View view) {
        Intent intent = new Intent(this, CollocationMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 就是这个属性，会把本应用当中ActivityA之上的Activity都关闭这
        startActivity(intent);
    }
}
