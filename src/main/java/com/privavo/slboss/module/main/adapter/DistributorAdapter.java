/*
 * Lists distributor entries, showing name, house name, user name and a work-status label whose
 * text and colour come from a status code. Every row view shares the adapter as its click
 * listener. onClick reads the position that onBindViewHolder stored in the row's tag and forwards
 * it to the registered listener. setOnItemClickListener takes StoreroomAdapter's listener type, so
 * the OnItemClickListener interface declared here is not the one invoked.
 */
package com.privavo.slboss.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.slboss.R;
import com.privavo.slboss.module.main.bean.DistributorBean;

import java.util.List;

public class DistributorAdapter extends RecyclerView.Adapter<DistributorAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * addData and removeItem change this list object itself, so a list passed in by the caller is
     * altered too.
     */
    private List<DistributorBean> list;
    private Context context;
    private StoreroomAdapter.OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;
    public DistributorAdapter(List<DistributorBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<DistributorBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<DistributorBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    @Override
    public void onClick(View v) {
        // The unboxing cast depends on onBindViewHolder having stored an Integer position in the
        // tag.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the layout's params are kept, with attachToRoot false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.distributor_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        DistributorBean bean = getItem(position);
        holder.tv_storeroom.setText(bean.getName());
        holder.tv_address.setText(bean.getHouseName());
        holder.tv_phone.setText(bean.getUserName());
        // Only "0" and "1" are handled. Any other status leaves whatever text and colour the
        // recycled holder showed before, and a null status throws NullPointerException.
        if (bean.getStatus().equals("0")){
            holder.tv_work_status.setText("已收工");
            holder.tv_work_status.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }else if (bean.getStatus().equals("1")){
            holder.tv_work_status.setText("开工中");
            holder.tv_work_status.setTextColor(context.getResources().getColor(R.color.project_main_color));
        }

        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for positions at or past the end, and a negative position still reaches
     * list.get and throws. onBindViewHolder uses the result without a null check.
     */
    public DistributorBean getItem(int position) {
        if (position<list.size()){
            return list.get(position);
        }
        return null;
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_storeroom;
            public TextView tv_address;
            public TextView tv_phone;
            public TextView tv_work_status;
        /**
         * With isItem false, every view field stays null.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_storeroom=(TextView)view.findViewById(R.id.tv_storeroom);
                tv_address=(TextView)view.findViewById(R.id.tv_address);
                tv_phone=(TextView)view.findViewById(R.id.tv_phone);
                tv_work_status=(TextView)view.findViewById(R.id.tv_work_status);
            }

        }
    }

    public void setOnItemClickListener(StoreroomAdapter.OnItemClickListener listener) {
        //为ViewHolder中的View设置点击事件
        this.mOnItemClickListener = listener;
    }


    //移除数据
    public void removeItem(int i) {
        // Any exception, such as an out-of-range index, is caught and printed, so the list and the
        // view are left as they were.
        try {
            list.remove(i);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
