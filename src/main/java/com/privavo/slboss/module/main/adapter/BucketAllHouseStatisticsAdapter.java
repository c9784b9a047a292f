/*
 * Shows the HListBean entries of one HouseListBean as rows of the bucket_all_statistics_item
 * layout, each with a name, a count and an image. BucketStatisticsAdapter uses it for each house's
 * own list, and BucketStatisticsDetailAdapter uses it for the list of the house it was given.
 * setData replaces the held list and addData appends to it, and both trigger a full redraw. Clicks
 * reach the registered OnItemClickListener through this adapter, which reads each row's position
 * from the view tag written at bind time.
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
import com.privavo.slboss.module.main.bean.BucketStatisticsBean;

import java.util.List;

public class BucketAllHouseStatisticsAdapter extends RecyclerView.Adapter<BucketAllHouseStatisticsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<BucketStatisticsBean.HouseListBean.HListBean> list;
    private Context context;
    /**
     * Shared by every image this adapter loads, with memory and disk caching and EXIF orientation
     * enabled.
     */
    private DisplayImageOptions options;
    /**
     * Null until set, and clicks are ignored while it is null.
     */
    private BucketAllHouseStatisticsAdapter.OnItemClickListener mOnItemClickListener = null;

    public BucketAllHouseStatisticsAdapter(List<BucketStatisticsBean.HouseListBean.HListBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<BucketStatisticsBean.HouseListBean.HListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<BucketStatisticsBean.HouseListBean.HListBean> list) {
        // Adds to the same list object the adapter was given, so the caller's list changes too.
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Reads the position that onBindViewHolder stored, which stays correct when a view is
            // recycled for another row.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public BucketAllHouseStatisticsAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.bucket_all_statistics_item, parent, false);
        BucketAllHouseStatisticsAdapter.SimpleAdapterViewHolder viewHolder = new BucketAllHouseStatisticsAdapter.SimpleAdapterViewHolder(view, true);
        // The same adapter instance listens to every row view.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BucketAllHouseStatisticsAdapter.SimpleAdapterViewHolder holder, int position) {
        BucketStatisticsBean.HouseListBean.HListBean bean = getItem(position);
        holder.tv_all_title.setText(bean.getName());
        holder.tv_all_num.setText(bean.getNum());

        // Values without the "http" prefix are joined to NetworkConstants.IMG_SERVE, and values
        // with it, including https ones, are used as full addresses.
        if (!bean.getPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.iv_all_img, options);
        } else {
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_all_img, options);
        }

        //将position存储在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public BucketStatisticsBean.HouseListBean.HListBean getItem(int position) {
        // Positions at or past the end give null.
        if (position < list.size())
            return list.get(position);
        return null;
    }

    public void setOnItemClickListener(BucketAllHouseStatisticsAdapter.OnItemClickListener listener) {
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
            // Views are found only when initViews is true, and onCreateViewHolder always passes
            // true.
            if (initViews) {
                iv_all_img = (ImageView) view.findViewById(R.id.iv_all_img);
                tv_all_title = (TextView) view.findViewById(R.id.tv_all_title);
                tv_all_num = (TextView) view.findViewById(R.id.tv_all_num);
            }
        }
    }
}
