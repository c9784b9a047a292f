/*
 * Shows a notice's picture paths as square thumbnails, loading each through the shared ImageLoader
 * with memory and disk caching, and reports thumbnail taps with their 0-based position to an
 * OnItemClickListener. No more than nine paths are shown, whatever the list size.
 */
package com.privavo.slboss.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.slboss.R;
import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.common.utils.DipToPx;

import java.util.List;

public class NoticePicsAdapter extends RecyclerView.Adapter<NoticePicsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<String> list;
    private DisplayImageOptions options;
    private Context context;

    /**
     * The list is kept as given; NoticeAdapter passes a fixed-size list built from the split pics
     * string.
     */
    public NoticePicsAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

    }

    public void setData(List<String> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The tag is the position stored in onBindViewHolder; NoticeAdapter's listener adds one before
     * opening the viewer.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img, iv_img_one;

        /**
         * Each side is a third of the display width after subtracting the DipToPx.dip2px value for
         * 60, the same size as NoticeAdapter's placeholder, so three thumbnails fit across a row.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_img_one = (ImageView) view.findViewById(R.id.iv_img_one);
                ViewGroup.LayoutParams lp = iv_img
                        .getLayoutParams();
                lp.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 60)) / 3;
                lp.height = lp.width;
                iv_img.setLayoutParams(lp);
            }
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SimpleAdapterViewHolder holder;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_small_pic_item, parent, false);
        holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        String url = list.get(position);
        // An empty entry, as "a.jpg,,b.jpg" produces in the middle, shows the default loading
        // drawable; a path starting with "http" is used as is, any other gets
        // NetworkConstants.IMG_SERVE prepended.
        if (url != null && url.length() > 0) {
            if (!url.startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + url, holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(url, holder.iv_img, options);
            }
        } else {
            holder.iv_img.setImageResource(R.drawable.default_loading_img);
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A list of twelve paths shows its first nine; the rest are never bound.
        if (list.size() > 9) {
            return 9;
        } else {
            return list.size();
        }
    }

    public String getItem(int position) {
        // Returns null at or past the list size and ignores the nine-item cap that getItemCount
        // applies.
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
