/*
 * Supplies a grid with a header cell at position 0 showing the series title picture, one cell per
 * collocation showing its cover image, and empty footer cells that fill out the rows. The count,
 * the view type and the item lookup share one offset, so a position p above 0 maps to
 * collocations.get(p - 1) while it is inside the list and to a footer after that. Each type
 * inflates its own layout and keeps its own holder in the view tag.
 */
package com.mibedor.pss.adapter.collocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mibedor.pss.R;
import com.mibedor.pss.bean.collocation.CollocationMainDto;
import com.mibedor.pss.bean.collocation.SeriesMainDto;
import com.mibedor.pss.utils.collocation.FileUtils;
import com.mibedor.pss.view.collocation.RemoteImageView;

import java.util.List;

public class ShoeCollocationsGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CollocationMainDto> collocations;
    private SeriesMainDto shoeStyle;

    /**
     * These values also serve as the framework's view type indexes, so they must stay 0, 1 and 2
     * to fit under getViewTypeCount.
     */
    private final int TYPE_ITEM_HEADER = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_ITEM_FOOTER = 2;

    public ShoeCollocationsGridAdapter(Context context,
                                       List<CollocationMainDto> collocations, SeriesMainDto shoeStyle) {
        inflater = LayoutInflater.from(context);
        this.collocations = collocations;
        this.shoeStyle = shoeStyle;
    }

    @Override
    public int getCount() {
        // Header plus collocations, padded to full rows of three, at least two rows.
        int count = collocations.size() + 1;
        // Integer division rounds up to whole rows: 4 collocations give count 5, (5 + 2) / 3 = 2
        // rows, 6 cells (header, 4 covers, 1 footer); an empty list gives 1, which is 1 row raised
        // to 2, so header plus 5 footers; 7 collocations give 8, 10 / 3 = 3 rows, 9 cells.
        return Math.max(((count + 2) / 3), 2) * 3;
    }

    @Override
    public int getViewTypeCount() {
        // Three types, taken from the highest constant, so views are recycled only into positions
        // of the same type, which the getTag casts in getView depend on.
        return TYPE_ITEM_FOOTER + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_ITEM_HEADER;

        if ((position - 1) >= 0 && (position - 1) < collocations.size())
            return TYPE_ITEM;

        return TYPE_ITEM_FOOTER;
    }

    @Override
    public Object getItem(int position) {
        // Header and footer positions carry no data and return null, so callers must check before
        // casting.
        if ((position - 1) >= 0 && (position - 1) < collocations.size())
            return collocations.get(position - 1);

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The header gives 0 and every other cell, footers included, gives position - 1.
        if (position <= 0)
            return 0;

        return position - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ViewHolderHeader holderHeader;
        ViewHolderFooter holderFooter;

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM_HEADER:
                // The layout params exist because the view was inflated against parent; they are
                // set to the fixed grid cell size once, at creation, and kept when the view is
                // reused.
                if (convertView == null) {
                    holderHeader = new ViewHolderHeader();
                    convertView = inflater.inflate(R.layout.collocations_grid_item_header, parent, false);
                    holderHeader.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
                    holderHeader.fontImageView = (ImageView) convertView.findViewById(R.id.fontImageView);
                    convertView.setTag(holderHeader);

                    // Size of the grid item.
                    ViewGroup.LayoutParams params = convertView.getLayoutParams();
                    params.width = inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.grid_width);
                    params.height = inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.grid_height);
                    convertView.setLayoutParams(params);
                } else {
                    holderHeader = (ViewHolderHeader) convertView.getTag();
                }
                // Rebound on every call, reused views included, so a recycled header still shows
                // the current series title; the relative path goes to FileUtils.drawImageView with
                // the context.
                String titleFile = "series-title/" + shoeStyle.getTitlePic();
                FileUtils.drawImageView(inflater.getContext(), holderHeader.fontImageView, titleFile);
                break;
            case TYPE_ITEM:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.collocations_grid_item, parent, false);
                    holder.imageView = (RemoteImageView) convertView.findViewById(R.id.imageView);
                    convertView.setTag(holder);

                    // Size of the grid item.
                    ViewGroup.LayoutParams params = convertView.getLayoutParams();
                    params.width = inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.grid_width);
                    params.height = inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.grid_height);
                    convertView.setLayoutParams(params);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Set on each bind rather than once at creation, so every cover is cropped to fill
                // the fixed cell.
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                CollocationMainDto collocation = collocations.get(position - 1);
                String file = "collocation/" + collocation.getMatchCoverPic();
                String sdcard = FileUtils.getCollocationDir(inflater.getContext());
                // The path is the directory from FileUtils followed directly by collocation/ and
                // the file name, so that directory string must end with its own separator.
                holder.imageView.setImageUri(sdcard + file);
                break;
            case TYPE_ITEM_FOOTER:
                // Footers hold no data, so only creation and sizing happen here.
                if (convertView == null) {
                    holderFooter = new ViewHolderFooter();
                    convertView = inflater.inflate(R.layout.collocations_grid_item_footer, parent, false);
                    convertView.setTag(holderFooter);

                    // Size of the grid item.
                    ViewGroup.LayoutParams params = convertView.getLayoutParams();
                    params.width = inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.grid_width);
                    params.height = inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.grid_height);
                    convertView.setLayoutParams(params);
                } else {
                    holderFooter = (ViewHolderFooter) convertView.getTag();
                }
                break;
        }

        return convertView;
    }

    class ViewHolderHeader {
        RelativeLayout relativeLayout;
        ImageView fontImageView;
    }

    class ViewHolder {
        RemoteImageView imageView;
    }

    class ViewHolderFooter {
    }

}
