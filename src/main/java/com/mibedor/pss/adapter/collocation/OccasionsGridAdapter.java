/*
 * Supplies a grid of occasion covers, one tile per occasion at the matching position, padded with
 * filler tiles so the count is a multiple of three and at least six. Each tile shows the
 * occasion's cover file from the local collocation directory, or a placeholder with a label naming
 * the expected path. Filler tiles show the season's occasion background from the cache directory,
 * or a bundled default. Two view types with separate holders let the list recycle views of the
 * matching kind.
 */
package com.mibedor.pss.adapter.collocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mibedor.base.util.BitmapUtil;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.collocation.OccasionMainDto;
import com.mibedor.pss.utils.collocation.FileUtils;
import com.mibedor.pss.view.collocation.RemoteImageView;

import java.io.File;
import java.util.List;

public class OccasionsGridAdapter extends BaseAdapter {

    /**
     * Shared image-loader options: the default collocation image for failed loads and empty URIs,
     * memory and disk caching, RGB_565 bitmaps, and a view reset before each load. Being static,
     * they are built once per class load.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.default_collocation).showImageForEmptyUri(R.mipmap.default_collocation)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
            .build();

    private LayoutInflater inflater;
    private List<OccasionMainDto> occasions;
    String seasonNo;

    // 创建两个不同的ITEM TYPE
    private final int TYPE_ITEM = 0;
    /**
     * Type values must lie within 0 to getViewTypeCount()-1 for the list's recycler.
     */
    private final int TYPE_ITEM_FOOTER=1;


    // 构造函数
    public OccasionsGridAdapter(Context context, List<OccasionMainDto> occasions) {
        this.inflater = LayoutInflater.from(context);
        this.occasions = occasions;
        seasonNo = PreferenceUtils.getPrefString(context, "seasonNo", "");
    }

    @Override
    public int getCount() {
        // For example, 5 occasions give row 7/3=2 and a count of 6 with one filler. With 0
        // occasions there are 6 fillers. With 7, row is 3 and the count is 9 with two fillers.
        int num = occasions.size();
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
        return 2;
    }

    /**
     * 获得当前位置的类型
     */
    @Override
    public int getItemViewType(int position) {
        // Unlike the collocation grid there is no header, so positions equal list indexes.
        if((0 <= position ) && (position  < occasions.size())) {
            return TYPE_ITEM;
        }else{
            return TYPE_ITEM_FOOTER;
        }
    }

    @Override
    public Object getItem(int position) {
        return (0 <=  position && position  < occasions.size()) ? occasions.get(position) : null;

    }

    @Override
    public long getItemId(int position) {
        // Filler slots also get their position as id, which lies beyond the list's range.
        return position;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM://内容项
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.occasions_grid_item, parent, false);
                    viewHolder.imageView = (RemoteImageView) convertView.findViewById(R.id.imageView);
                    viewHolder.url_tv= (TextView) convertView.findViewById(R.id.url_tv);
                    convertView.setTag(viewHolder);
                    // 设置convertView的高度
                    android.view.ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                    // The height is applied only on first inflation, and recycled tiles keep it.
                    layoutParams.height=inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.grid_height);
                    convertView.setLayoutParams(layoutParams);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Reset before binding because a recycled tile may still show an earlier label.
                viewHolder.url_tv.setVisibility(View.GONE);
                //position 直接对应场合列表的下标
                OccasionMainDto mOccasion = occasions.get(position );
                String urlCover = "occasion-cover/" + mOccasion.getCoverPic();
                // The existence check uses the getCollocationDirNoHead path, while loading uses
                // the getCollocationDir path with the same relative part.
                File mFile = new File(FileUtils.getCollocationDirNoHead(inflater.getContext())+urlCover);
                if (mFile.exists()){
                    viewHolder.imageView.setImageUri(FileUtils.getCollocationDir(inflater.getContext()) + urlCover);
                }else {
                    viewHolder.imageView.setImageResource(R.mipmap.no_exist_collocation_bg);
                    viewHolder.url_tv.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(seasonNo)){
                        // For example, season "S1" and cover "c.png" give the label
                        // "S1/occasion-cover/c.png" plus the not-found note.
                        urlCover = seasonNo.concat("/").concat(urlCover);
                    }
                    viewHolder.url_tv.setText(urlCover.concat("图片不存在"));
                }
                break;
            case TYPE_ITEM_FOOTER://默认图片
                ViewHolderFooter viewHolderFooter;
                if (convertView == null) {
                    viewHolderFooter = new ViewHolderFooter();
                    // Reuses the collocation grid's footer layout.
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
                // Decoded again on every bind of a filler tile.
                String uri=FileUtils.getDaPeiRootCacheDir() + seasonNo + File.separator + "icon/occasion-bg.png";
                Bitmap bit= BitmapUtil.compressBitmap(uri);
                // A null bitmap falls back to the bundled default image.
                if(bit!=null){
                    viewHolderFooter.imageView.setImageBitmap(bit);
                }else {
                    viewHolderFooter.imageView.setImageResource(R.mipmap.default_collocation);
                }
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        RemoteImageView imageView;
        TextView url_tv;
    }
    private class ViewHolderFooter {
        ImageView imageView;
    }
}
