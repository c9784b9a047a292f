/*
 * Shows the AllListBean entries of a statistics response as rows of the bucket_all_statistics_item
 * layout, each with a name, a count and an image. BucketStatisticsAdapter builds a new one for
 * each row it binds, always from the same overall list. The held list can be swapped with setData
 * or extended with addData, and either one redraws every row. The adapter is each row's click
 * listener and forwards the row position, kept in the view tag, to one optional
 * OnItemClickListener.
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

public class BucketAllStatisticsAdapter extends RecyclerView.Adapter<BucketAllStatisticsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<BucketStatisticsBean.AllListBean> list;
    private Context context;
    /**
     * Created once here and passed to every displayImage call, so images are cached in memory and
     * on disk and EXIF orientation is used.
     */
    private DisplayImageOptions options;
    /**
     * Optional, and clicks are dropped while it is null.
     */
    private BucketAllStatisticsAdapter.OnItemClickListener mOnItemClickListener = null;

    public BucketAllStatisticsAdapter(List<BucketStatisticsBean.AllListBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<BucketStatisticsBean.AllListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<BucketStatisticsBean.AllListBean> list) {
        // Appends to the list object held, which is the caller's own list, so it grows as well.
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the position from the latest bind, so recycled views report their current
            // row.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public BucketAllStatisticsAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.bucket_all_statistics_item, parent, false);
        BucketAllStatisticsAdapter.SimpleAdapterViewHolder viewHolder = new BucketAllStatisticsAdapter.SimpleAdapterViewHolder(view, true);
        // Rows are told apart only by their tag, since one listener serves them all.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BucketAllStatisticsAdapter.SimpleAdapterViewHolder holder, int position) {
        BucketStatisticsBean.AllListBean bean = getItem(position);
        holder.tv_all_title.setText(bean.getName());
        holder.tv_all_num.setText(bean.getNum());

        // Pictures not starting with "http" get NetworkConstants.IMG_SERVE put in front, and http
        // or https addresses are loaded unchanged.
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

    public BucketStatisticsBean.AllListBean getItem(int position) {
        // Out-of-range positions at the top end give null.
        if (position < list.size())
            return list.get(position);
        return null;
    }

    public void setOnItemClickListener(BucketAllStatisticsAdapter.OnItemClickListener listener) {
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
            // onCreateViewHolder always passes true, so each holder looks up its views once.
            if (initViews) {
                iv_all_img = (ImageView) view.findViewById(R.id.iv_all_img);
                tv_all_title = (TextView) view.findViewById(R.id.tv_all_title);
                tv_all_num = (TextView) view.findViewById(R.id.tv_all_num);
            }
        }
    }
}
