/*
 * Lists goods statistics rows, each with a picture, a product name and a product count. Picture
 * paths that do not start with "http" get the image server prefix before ImageLoader loads them.
 * Every row shares the adapter as its click listener, which forwards the position stored in the
 * row's tag. The nested ToStatisticsDetail handler instead calls toDetail on a GoodsStatistics
 * host.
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
import com.privavo.slboss.module.main.GoodsStatistics;
import com.privavo.slboss.module.main.bean.GoodsStatisticsBean;

import java.util.List;

public class GoodsStatisticsAdapter extends RecyclerView.Adapter<GoodsStatisticsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * addData appends into the held list itself, so a list supplied by the caller grows along with
     * the adapter.
     */
    private List<GoodsStatisticsBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;

    public GoodsStatisticsAdapter(List<GoodsStatisticsBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<GoodsStatisticsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<GoodsStatisticsBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    @Override
    public void onClick(View v) {
        // Reads back the Integer position that onBindViewHolder stored in the row's tag.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so RecyclerView attaches the row
        // and the layout's own params are kept.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_statistics_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        // getItem returns null past the end, and bean is used below without a check.
        GoodsStatisticsBean bean = getItem(position);
        // A relative path such as "p.png" loads from NetworkConstants.IMG_SERVE + "p.png". Full
        // "http" or "https" URLs load unchanged. A null pic throws.
        if (!bean.getPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.iv_img, options);
        } else {
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_img, options);
        }
        holder.tv_title.setText(bean.getName());
        holder.tv_num.setText(bean.getProductNum());
        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for positions at or past the end, while a negative position still reaches
     * list.get and throws.
     */
    public GoodsStatisticsBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;
        public TextView tv_title;
        public TextView tv_num;

        /**
         * When isItem is false, the image and text fields stay null.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        //为ViewHolder中的View设置点击事件
        this.mOnItemClickListener = listener;
    }

    /**
     * Click handler that keeps the bean and position it was built with and hands both to the host
     * screen when clicked.
     */
    private class ToStatisticsDetail implements View.OnClickListener {
        private GoodsStatisticsBean bean;
        private int position;

        public ToStatisticsDetail(GoodsStatisticsBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ((GoodsStatistics) context).toDetail(bean, position);
        }
    }
}
