/*
 * Shows amount choices as text rows with "元" appended to each amount. Each row is drawn filled or
 * outlined depending on the entry's isSelect flag. The adapter only reads the flag. To restyle
 * rows, a caller changes it on the beans and then calls setData, addData or a notify method. Row
 * clicks go through the adapter as the shared listener, which forwards the tagged position to the
 * registered OnItemClickListener.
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
import com.privavo.slboss.module.main.bean.MoneyBean;

import java.util.List;

public class MoneyAdapter extends RecyclerView.Adapter<MoneyAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<MoneyBean> list;
    private Context context;
    private DisplayImageOptions options;
    // 自定义的接口
    private OnItemClickListener mOnItemClickListener = null;

    public MoneyAdapter(List<MoneyBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<MoneyBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void addData(List<MoneyBean> list) {
        // Grows the caller's list in place and then rebinds all rows.
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    // 点击事件的回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View v) {
        // 注意这里使用getTag方法获取position
        if (mOnItemClickListener != null) {
            // The tag must be the Integer set during binding. Clicks are ignored while no listener
            // is registered.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.money_item, parent, false);
        SimpleAdapterViewHolder avh = new SimpleAdapterViewHolder(view, true);
        // 将创建的View注册点击事件
        view.setOnClickListener(this);
        return avh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        final MoneyBean item = getItem(position);
        // The amount is joined by string concatenation, so a null amount prints as "null元".
        holder.tv_money.setText(item.getMoney()+"元");
        // Both branches set the background and the text colour. A recycled holder would otherwise
        // keep the previous row's style.
        if(item.isSelect()){
            holder.tv_money.setBackgroundResource(R.drawable.solid_main_color);
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            holder.tv_money.setBackgroundResource(R.drawable.frame_main_color_solid);
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.project_main_color));
        }

        // Read back by onClick to identify the clicked row.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public MoneyBean getItem(int pos) {
        // Returns null only past the end. Bound positions stay below list.size(), so binding never
        // receives null.
        if (pos < list.size()) {
            return list.get(pos);
        }

        return null;
    }

    /**
     * 添加点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_money;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_money = (TextView) view.findViewById(R.id.tv_money);
            }
        }
    }
}
