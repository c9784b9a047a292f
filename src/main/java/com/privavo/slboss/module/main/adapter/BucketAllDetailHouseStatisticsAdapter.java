/*
 * Shows a list of SListBean entries from a statistics-details response as rows of the
 * bucket_all_statistics_item layout, each with a name, a count and an image. The list is held by
 * reference: setData swaps it, addData appends to it, and both redraw every row. Each row view
 * uses this adapter as its click listener, and the row's position is stored in the view's tag, so
 * onClick can pass that position to the registered OnItemClickListener.
 * BucketStatisticsDetailAdapter makes a new one of these for each entry it binds.
 */
package com.privavo.slboss.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.slboss.R;
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.module.main.bean.BucketStatisticsDetailsBean;

import java.util.List;

public class BucketAllDetailHouseStatisticsAdapter extends RecyclerView.Adapter<BucketAllDetailHouseStatisticsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<BucketStatisticsDetailsBean.ListBean.SListBean> list;
    private Context context;
    /**
     * Built once in the constructor and shared by every image load. Bitmaps are cached in memory
     * and on disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions options;
    /**
     * Stays null until setOnItemClickListener is called, and onClick does nothing while it is
     * null.
     */
    private BucketAllDetailHouseStatisticsAdapter.OnItemClickListener mOnItemClickListener = null;

    public BucketAllDetailHouseStatisticsAdapter(List<BucketStatisticsDetailsBean.ListBean.SListBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<BucketStatisticsDetailsBean.ListBean.SListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list object currently held, which is the one given to the constructor or
     * setData, so the caller's list grows as well. Every row is then redrawn, not just the new
     * range.
     */
    public void addData(List<BucketStatisticsDetailsBean.ListBean.SListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag holds the position from the latest bind, so a recycled view reports the row
            // it shows now.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public BucketAllDetailHouseStatisticsAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.bucket_all_statistics_item, parent, false);
        BucketAllDetailHouseStatisticsAdapter.SimpleAdapterViewHolder viewHolder = new BucketAllDetailHouseStatisticsAdapter.SimpleAdapterViewHolder(view, true);
        // One listener instance serves every row, and rows are told apart only by their tags.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BucketAllDetailHouseStatisticsAdapter.SimpleAdapterViewHolder holder, int position) {
        BucketStatisticsDetailsBean.ListBean.SListBean bean = getItem(position);
        holder.tv_all_title.setText(bean.getName());
        holder.tv_all_num.setText(bean.getNum());

        // A picture value not starting with "http" is treated as a path and prefixed with
        // NetworkConstants.IMG_SERVE. Both http and https addresses pass this test and are loaded
        // unchanged.
        if (!bean.getPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.iv_all_img, options);
        } else {
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_all_img, options);
        }

        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public BucketStatisticsDetailsBean.ListBean.SListBean getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        if (position < list.size())
            return list.get(position);
        return null;
    }

    public void setOnItemClickListener(BucketAllDetailHouseStatisticsAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_all_img;
        public TextView tv_all_title,tv_all_num;

        public SimpleAdapterViewHolder(View view, boolean initViews) {
            super(view);
            // onCreateViewHolder always passes true, so the three views are looked up once per
            // holder and reused on later binds.
            if (initViews) {
                iv_all_img = (ImageView) view.findViewById(R.id.iv_all_img);
                tv_all_title = (TextView) view.findViewById(R.id.tv_all_title);
                tv_all_num = (TextView) view.findViewById(R.id.tv_all_num);
            }
        }
    }
}
