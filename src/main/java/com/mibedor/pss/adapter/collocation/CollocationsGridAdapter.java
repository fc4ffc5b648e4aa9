/*
 * Supplies a grid of collocations for one occasion. Position 0 is a header with the occasion's
 * title picture, positions 1 to n show each collocation's small cover, and the remaining slots are
 * filler tiles. getCount pads the total to a multiple of three with at least six slots.
 * getItemViewType, getItem and getItemId all share the same off-by-one mapping from position to
 * list index. Each of the three view types has its own holder and layout, and missing images fall
 * back to a placeholder plus a label naming the expected path.
 */
package com.mibedor.pss.adapter.collocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibedor.base.util.BitmapUtil;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.collocation.CollocationMainDto;
import com.mibedor.pss.bean.collocation.OccasionMainDto;
import com.mibedor.pss.utils.collocation.FileUtils;
import com.mibedor.pss.view.collocation.RemoteImageView;

import java.io.File;
import java.util.List;

public class CollocationsGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CollocationMainDto> collocations;
    private OccasionMainDto occasion;
    /**
     * Season number from preferences, empty if unset. It prefixes missing-image labels and picks
     * the season folder for the filler background.
     */
    String seasonNo;

    // 创建三个不同的ITEM TYPE
    private final int TYPE_ITEM_HEADER = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_ITEM_FOOTER=2;


    // 构造函数
    public CollocationsGridAdapter(Context context, List<CollocationMainDto> collocations, OccasionMainDto occasion) {
        this.inflater = LayoutInflater.from(context);
        this.collocations = collocations;
        this.occasion = occasion;
        seasonNo = PreferenceUtils.getPrefString(context, "seasonNo", "");
    }

    @Override
    public int getCount() {

        // The +1 reserves the header slot, rows round up, and there are never fewer than two. For
        // example, 4 collocations give num 5, row 7/3=2 and count 6 (header, 4 items, 1 filler).
        // With 0 collocations the count is 6 (header and 5 fillers). With 7, num is 8, row is 3
        // and the count is 9.
        int num = collocations.size() + 1;
        int row = (num + 2) / 3;
        if (row < 2) {
            row = 2;
        }
        return row * 3;
    }

    /**
     * 获得类型的数量
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * 获得当前位置的类型
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return TYPE_ITEM_HEADER;
        }else if (((position - 1 >= 0) && (position - 1 < collocations.size()))) {
            return TYPE_ITEM;
        } else{
            return TYPE_ITEM_FOOTER;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the header and for filler slots.
        return ((position - 1 >= 0) && (position - 1 < collocations.size())) ? collocations.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        // The header and the first collocation both report id 0. Filler ids are position-1 and do
        // not refer to list entries.
        return position > 0 ? position - 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM_HEADER://首行显示标题
                ViewHolderHeader viewHolderHeader;
                // A non-null convertView comes from the recycler for the same view type, so its
                // tag is a header holder.
                if (convertView == null) {
                    viewHolderHeader = new ViewHolderHeader();
                    convertView = inflater.inflate(R.layout.collocations_grid_item_header, parent, false);
                    viewHolderHeader.relativeLayout= (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
                    viewHolderHeader.fontImageView = (RemoteImageView) convertView.findViewById(R.id.fontImageView);
                    viewHolderHeader.url_tv= (TextView) convertView.findViewById(R.id.url_tv);
                    convertView.setTag(viewHolderHeader);
                    // 设置convertView的高度
                    android.view.ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                    // The height is applied only when the view is first created, and recycled
                    // views keep it.
                    layoutParams.height=inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.grid_height);
                    convertView.setLayoutParams(layoutParams);
                } else {
                    viewHolderHeader = (ViewHolderHeader) convertView.getTag();
                }
                //图片
                String imagePath = "occasion-title/" + occasion.getTitlePic();
                File mFile = new File(FileUtils.getCollocationDirNoHead(inflater.getContext())+imagePath);
                // Hidden first because a recycled header may still show a label from an earlier
                // bind.
                viewHolderHeader.url_tv.setVisibility(View.GONE);
                if (mFile.exists()){
                    viewHolderHeader.fontImageView.setImageUri(FileUtils.getCollocationDir(inflater.getContext()) + imagePath);
                }else {
                    viewHolderHeader.fontImageView.setImageResource(R.mipmap.no_exist_collocation_bg);
                    viewHolderHeader.url_tv.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(seasonNo)){
                        // The prefix is used only for the label. For example, season "S1" and
                        // title "t.png" give "S1/occasion-title/t.png" plus the not-found note.
                        imagePath = seasonNo.concat("/").concat(imagePath);
                    }
                    viewHolderHeader.url_tv.setText(imagePath.concat("图片不存在"));
                }
                break;
            case TYPE_ITEM://内容项
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.collocations_grid_item, parent, false);
                    viewHolder.imageView = (RemoteImageView) convertView.findViewById(R.id.imageView);
                    viewHolder.url_tv= (TextView) convertView.findViewById(R.id.url_tv);
                    convertView.setTag(viewHolder);
                    // 设置convertView的高度
                    android.view.ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                    layoutParams.height=inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.grid_height);
                    convertView.setLayoutParams(layoutParams);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                //图片
                final CollocationMainDto collocation = collocations.get(position - 1);
                String imagePathItem = "collocation-small/" + collocation.getMatchCoverPic();
                File mFileItem = new File(FileUtils.getCollocationDirNoHead(inflater.getContext())+imagePathItem);
                // Reset for the same reason as the header label, since a recycled item may still
                // show an old label.
                viewHolder.url_tv.setVisibility(View.GONE);
                if (mFileItem.exists()){
                    viewHolder.imageView.setImageUri(FileUtils.getCollocationDir(inflater.getContext()) + imagePathItem);
                }else {
                    viewHolder.imageView.setImageResource(R.mipmap.no_exist_collocation_bg);
                    viewHolder.url_tv.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(seasonNo)){
                        // For example, season "S1" and cover "c.jpg" label the tile
                        // "S1/collocation-small/c.jpg" plus the not-found note.
                        imagePathItem = seasonNo.concat("/").concat(imagePathItem);
                    }
                    viewHolder.url_tv.setText(imagePathItem.concat("图片不存在"));
                }
                break;
            case TYPE_ITEM_FOOTER://默认图片
                ViewHolderFooter viewHolderFooter;
                if (convertView == null) {
                    viewHolderFooter = new ViewHolderFooter();
                    convertView = inflater.inflate(R.layout.collocations_grid_item_footer, parent, false);
                    viewHolderFooter.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                    convertView.setTag(viewHolderFooter);
                    // 设置convertView的高度
                    android.view.ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                    layoutParams.height=inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.grid_height);
                    convertView.setLayoutParams(layoutParams);
                } else {
                    viewHolderFooter = (ViewHolderFooter) convertView.getTag();
                }
                // Every filler slot decodes the season's occasion-bg.png again on each bind,
                // because no bitmap is kept in the holder.
                String uri = FileUtils.getDaPeiRootCacheDir() + seasonNo + File.separator + "icon/occasion-bg.png";
                Bitmap bit = BitmapUtil.compressBitmap(uri);
                // When compressBitmap returns null, the bundled default image is shown instead.
                if (bit != null) {
                    viewHolderFooter.imageView.setImageBitmap(bit);
                } else {
                    viewHolderFooter.imageView.setImageResource(R.mipmap.default_collocation);
                }
                break;
        }
        return convertView;
    }

    /**
     * Holders are stored as view tags so that recycled views skip findViewById. Each layout type
     * has its own holder class.
     */
    private class ViewHolder {
        RemoteImageView imageView;
        TextView url_tv;
    }
    private class ViewHolderFooter {
        ImageView imageView;
    }
    private class ViewHolderHeader{
        RelativeLayout relativeLayout;
        RemoteImageView fontImageView;
        TextView url_tv;
    }
}
