/*
 * Feeds a RecyclerView grid of photos: photoList holds the image sources, getItemCount exposes at
 * most nine of them, and onBindViewHolder sizes each cell as a square one third of the usable
 * screen width before handing the source to Glide. Callers change the grid through addPhoto and
 * removePhoto. Each of these edits photoList and then sends RecyclerView the matching insert or
 * remove notice plus a range change, so cells after the edit rebind with their new positions and
 * margins.
 */
package com.privavo.slboss.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.slboss.R;
import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.base.adapter.BaseHolder;
import com.privavo.slboss.common.base.adapter.BaseRecyclerAdapter;
import com.privavo.slboss.common.utils.DipToPx;

import java.util.ArrayList;
import java.util.List;

public class CommonPicAdapter extends BaseRecyclerAdapter {
    private Context mContext;
    /**
     * Image sources passed straight to Glide's load. Entries past the ninth stay in the list but
     * are never bound.
     */
    public List<String> photoList = new ArrayList<String>();
    ImageLoader imageloader =ImageLoader.getInstance();
    private DisplayImageOptions options;
    private static final int column = 4;

    public CommonPicAdapter(Context mContext) {
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        this.mContext = mContext;
    }

    public List<String> getList() {
        return photoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent drops the layout's root params, so explicit LinearLayout
        // params are set on the next line.
        View photoItem = LayoutInflater.from(mContext).inflate(R.layout.common_message_pic_item, null);
        photoItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new PhotoHolder(photoItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoHolder photoHolder = (PhotoHolder) viewHolder;

        // The cast assumes the image view's parent in common_message_pic_item is a RelativeLayout;
        // any other parent throws ClassCastException here.
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) photoHolder.add_advert_phote_image
                .getLayoutParams());
        // Cell side is the display width minus 60dp, split three ways. On a 1080 px wide screen at
        // density 3, 60dp is 180 px, so each cell is (1080 - 180) / 3 = 300 px square.
        params.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(mContext, 60)) / 3;
        params.height = params.width;
        // three images per row; the last column gets no right margin
        if (position % 3 != 2) {
            params.rightMargin = DipToPx.dip2px(mContext, 10);
        } else {
            params.rightMargin = 0;
        }
        // The cells of the last row get no bottom margin.
        if (position / 3 != (getItemCount() - 1) / 3) {
            params.bottomMargin = DipToPx.dip2px(mContext, 10);
        } else {
            params.bottomMargin = 0;
        }
        photoHolder.add_advert_phote_image.setLayoutParams(params);
        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on disk.
        Glide.with(mContext)
                .load(photoList.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(photoHolder.add_advert_phote_image);
        // Holders are recycled, so the position and listener are set again on every bind rather
        // than once at creation.
        photoHolder.setPosition(position);
        photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);
    }

    @Override
    public int getItemCount() {
        if (photoList.size() > 9) {
            return 9;
        }
        return photoList.size();
    }

    /**
     * Appends an empty string at the end. The range change after the insert makes earlier cells
     * rebind too, because adding an item can move the last row and change their bottom margins.
     */
    public void addPhoto() {
        int position = photoList.size();
        photoList.add(new String());
        notifyItemInserted(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    public void addPhoto(String newPhoto) {
        // Inserts one slot before the current last entry, so the last entry stays at the end; on
        // an empty list it becomes the only entry.
        int position = Math.max(photoList.size() - 1, 0);
        photoList.add(position,newPhoto);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * The position must index photoList; List.remove throws IndexOutOfBoundsException otherwise.
     * The final notifyDataSetChanged rebinds every cell.
     */
    public void removePhoto(int position) {
        photoList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        notifyDataSetChanged();
    }


    /**
     * Finds the image view and fills the root_layout field inherited from BaseHolder.
     */
    private class PhotoHolder extends BaseHolder {

        private ImageView add_advert_phote_image;

        public PhotoHolder(View itemView) {
            super(itemView);
            add_advert_phote_image = (ImageView) itemView.findViewById(R.id.add_advert_phote_image);
            this.root_layout = (LinearLayout) itemView.findViewById(R.id.root_layout);
        }

        /**
         * Returns null here; the adapter hands the holder its listener through
         * setOnRecyclerViewListener during each bind instead.
         */
        @Override
        public OnRecyclerViewListener getOnRecyclerViewListener() {
            return null;
        }

    }
}
