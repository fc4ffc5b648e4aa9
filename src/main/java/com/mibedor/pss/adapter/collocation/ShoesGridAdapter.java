/*
 * Fills a grid with one cell per shoe: a local shoe picture, its item code, colour, upper material
 * and selling point, plus a button that opens a web page for that item code. The constructor reads
 * the stored season number from preferences and looks up the matching season row once, and getView
 * uses that row's flag on every bind to choose the double or single picture. Views are recycled
 * through a holder kept in the tag and are sized from dimension resources when first inflated.
 */
package com.mibedor.pss.adapter.collocation;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.SeasonMain;
import com.mibedor.pss.bean.collocation.ShoeMainDto;
import com.mibedor.pss.db.dao.SeasonMainDao;
import com.mibedor.pss.utils.collocation.FileUtils;
import com.mibedor.pss.view.collocation.RemoteImageView;

import java.util.List;

public class ShoesGridAdapter extends BaseAdapter {

    private static final String TAG = "ShoesGridAdapter";

    private LayoutInflater inflater;
    private List<ShoeMainDto> shoes;
    private ShoesGridAdapterCallback callback;
    private Context myContext;
    private SeasonMainDao seasonMainDao;
    private SeasonMain seasonMain;
    private String seasonNo;

    public ShoesGridAdapter(Context context, List<ShoeMainDto> shoes) {
        inflater = LayoutInflater.from(context);
        this.shoes = shoes;
        this.myContext = context;
        seasonNo = PreferenceUtils.getPrefString(MyApplication.getInstances().getApplicationContext(), "seasonNo", "");
        // The lookup runs once per adapter, so a change to the stored season only shows in a newly
        // built adapter; greenDAO's unique() also throws if several rows share the number.
        seasonMainDao = MyApplication.getInstances().getDaoSession().getSeasonMainDao();
        // Null when no SeasonMain row matches the stored season number; getView then shows the
        // double picture, the flag's default.
        seasonMain = seasonMainDao.queryBuilder().where(SeasonMainDao.Properties.SeasonNo.eq(seasonNo)).unique();
    }

    @Override
    public int getCount() {
        return shoes.size();
    }

    @Override
    public Object getItem(int position) {
        return shoes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shoes_grid_item, parent, false);
            holder.shoeImageView = (RemoteImageView) convertView.findViewById(R.id.shoeImageView);
            holder.productNoTextView = (TextView) convertView.findViewById(R.id.productNoTextView);
            holder.colorTextView = (TextView) convertView.findViewById(R.id.colorTextView);
            holder.materialTextView = (TextView) convertView.findViewById(R.id.materialTextView);
            holder.highlightTextView = (TextView) convertView.findViewById(R.id.highlightTextView);
            holder.shoeSkipImageView = (ImageView) convertView.findViewById(R.id.shoeSkipImageView);
            convertView.setTag(holder);

            // Size of the grid item.
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.shoes_grid_item_width);
            params.height = inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.shoes_grid_item_height);
            convertView.setLayoutParams(params);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ShoeMainDto shoe = shoes.get(position);

        // is show double image? 0-单图, 1-双图
        String file = null;
        // Only a flag of exactly 1 keeps the double picture; 0 or any other value switches to the
        // single picture.
        if (seasonMain == null || seasonMain.getDisplay2ndImageFlag() == 1) {
            file = "item/" + shoe.getDoubleShoePic();
        } else {
            file = "item/" + shoe.getSingleShoePic();
        }
        // The path is the collocation directory, then item/, then the chosen file name, with no
        // separator added between directory and item/.
        String sdcard = FileUtils.getCollocationDir(myContext);
        holder.shoeImageView.setImageUri(sdcard + file);
        holder.productNoTextView.setText("编码:" + shoe.getItemCode());
        holder.colorTextView.setText(shoe.getColorName());
        holder.materialTextView.setText(shoe.getUpperMaterial());
        holder.highlightTextView.setText(shoe.getSellPoint());

        // A new listener replaces the old one on each bind and captures this position's shoe, so a
        // recycled cell opens the item it now shows.
        holder.shoeSkipImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "shoeProuductNo:" + shoe.getItemCode());
                FileUtils.gotoWebActivity(myContext, shoe.getItemCode());
            }
        });
        return convertView;
    }

    /**
     * Sets the view's layout width to the pixel width of the text's measured bounds; the text must
     * be a String for the cast to succeed, and the new width applies on the next layout.
     */
    private void resizeTextViewWidth(TextView textView) {

        Rect bounds = new Rect();
        Paint textPaint = textView.getPaint();
        textPaint.getTextBounds((String) textView.getText(), 0, textView.getText().length(), bounds);
        int width = bounds.width();

        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.width = width;
        textView.setLayoutParams(params);
    }

    /**
     * Package-private; ShoesListAdapter sets it when it nests this grid inside one of its list
     * rows.
     */
    void setCallback(ShoesGridAdapterCallback callback) {
        this.callback = callback;
    }

    private class ViewHolder {
        RemoteImageView shoeImageView;
        TextView productNoTextView;
        TextView colorTextView;
        TextView materialTextView;
        TextView highlightTextView;
        ImageView shoeSkipImageView;
    }

    /**
     * Reports a cell action by the cell's index within this grid; the list adapter adds the series
     * position.
     */
    interface ShoesGridAdapterCallback {
        void qrcodeAction(int row);
    }

}
