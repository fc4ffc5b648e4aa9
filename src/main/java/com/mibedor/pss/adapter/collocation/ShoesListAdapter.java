/*
 * Backs a sticky-header list in which each row is one series: the row holds a GridView filled by a
 * new ShoesGridAdapter over that series' shoes, and the header shows the series name and English
 * name between previous and next arrows. Tapping a grid cell passes its shoe to the hosting
 * ShoesActivity, and a grid cell action is forwarded to this adapter's callback along with the
 * series position. Because getHeaderId returns the position, every series row gets a header of its
 * own.
 */
package com.mibedor.pss.adapter.collocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibedor.pss.R;
import com.mibedor.pss.activity.collocation.ShoesActivity;
import com.mibedor.pss.bean.collocation.SeriesMainDto;
import com.mibedor.pss.bean.collocation.ShoeMainDto;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ShoesListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;
    private List<SeriesMainDto> shoeStyles;
    /**
     * May be set after rows are bound, because the forwarding listener in getView reads it only
     * when an action arrives and skips when it is null.
     */
    private ShoesListAdapterCallback callback;

    public ShoesListAdapter(Context context, List<SeriesMainDto> shoeStyles) {
        inflater = LayoutInflater.from(context);
        this.shoeStyles = shoeStyles;
    }

    @Override
    public int getCount() {
        return shoeStyles.size();
    }

    @Override
    public Object getItem(int position) {
        return shoeStyles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shoes_list_item, parent, false);
            holder.gridView = (GridView) convertView.findViewById(R.id.gridview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final for the listeners below, which run after getView has returned.
        final SeriesMainDto shoeStyle = shoeStyles.get(position);
        final List<ShoeMainDto> shoes = shoeStyle.getShoes();
        // A new grid adapter is created on every bind, and its constructor queries the season
        // table each time.
        ShoesGridAdapter adapter = new ShoesGridAdapter(inflater.getContext(), shoes);
        adapter.setCallback(new ShoesGridAdapter.ShoesGridAdapterCallback() {
            @Override
            public void qrcodeAction(int row) {
                if (callback != null) {
                    callback.qrcodeAction(position, row);
                }
            }
        });

        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShoesActivity shoesActivity = (ShoesActivity) inflater.getContext();
                ShoeMainDto shoe = shoes.get(position);
                shoesActivity.shoeAction(shoe);
            }
        });
        return convertView;
    }

    //used by StickyListHeadersAdapter
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.shoes_list_header, parent, false);
            holder.chineseTextView = (TextView) convertView.findViewById(R.id.chineseTextView);
            holder.englishTextView = (TextView) convertView.findViewById(R.id.englishTextView);
            holder.prevImageView = (ImageView) convertView.findViewById(R.id.prevImageView);
            holder.nextImageView = (ImageView) convertView.findViewById(R.id.nextImageView);
            holder.prevView = convertView.findViewById(R.id.prevView);
            holder.nextView = convertView.findViewById(R.id.nextView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        SeriesMainDto shoeStyle = shoeStyles.get(position);
        holder.chineseTextView.setText(shoeStyle.getSeriesName());
        holder.englishTextView.setText(shoeStyle.getSeriesEnName());

        // These casts require the arrows and spacer views to sit directly inside a RelativeLayout
        // in the header layout.
        RelativeLayout.LayoutParams prevImageViewLP = (RelativeLayout.LayoutParams) holder.prevImageView.getLayoutParams();
        RelativeLayout.LayoutParams nextImageViewLP = (RelativeLayout.LayoutParams) holder.nextImageView.getLayoutParams();

        RelativeLayout.LayoutParams prevViewLP = (RelativeLayout.LayoutParams) holder.prevView.getLayoutParams();
        RelativeLayout.LayoutParams nextViewLP = (RelativeLayout.LayoutParams) holder.nextView.getLayoutParams();

        int margintop = inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.shoe_pre_img_margin_top);
        // These margins are raw pixels, not dimension resources: each arrow sits 280 px from its
        // outer edge, and only the top margin comes from resources.
        prevImageViewLP.setMargins(280, margintop, 0, 0);
        nextImageViewLP.setMargins(0, margintop, 280, 0);

        int prevViewwidth = 176;
        int distance = 245;

        // Both spacer views get 280 + 176 - 245 = 211 px, the same for every series, though it is
        // recomputed on each bind.
        int width = prevImageViewLP.leftMargin + prevViewwidth - distance;
        prevViewLP.width = width;
        nextViewLP.width = width;

        holder.prevImageView.setLayoutParams(prevImageViewLP);
        holder.nextImageView.setLayoutParams(nextImageViewLP);
        holder.prevView.setLayoutParams(prevViewLP);
        holder.nextView.setLayoutParams(nextViewLP);

        return convertView;
    }

    //used by StickyListHeadersAdapter
    @Override
    public long getHeaderId(int position) {
        // Each position is its own header id, so the sticky list treats every series as a separate
        // section holding one row.
        return position;
    }

    public void setCallback(ShoesListAdapterCallback callback) {
        this.callback = callback;
    }

    private class ViewHolder {
        GridView gridView;
    }

    private class HeaderViewHolder {
        TextView chineseTextView;
        TextView englishTextView;
        ImageView prevImageView;
        ImageView nextImageView;
        View prevView;
        View nextView;
    }

    /**
     * Receives the series position and the cell index within that series' grid.
     */
    public interface ShoesListAdapterCallback {
        void qrcodeAction(int position, int row);
    }

}
