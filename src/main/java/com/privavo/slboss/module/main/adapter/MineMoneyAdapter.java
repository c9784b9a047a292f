/*
 * Lists money detail entries with text, a signed and coloured amount, and a creation date. Row
 * clicks reach a caller-registered listener through the position stored in each row's tag. The
 * adapter acts as the shared click listener for every row view. setData replaces the held list,
 * and addData appends to it. Both rebind all rows.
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
import com.privavo.slboss.module.main.bean.MineMoneyDetailBean;

import java.text.DecimalFormat;
import java.util.List;

public class MineMoneyAdapter extends RecyclerView.Adapter<MineMoneyAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<MineMoneyDetailBean> list;
    private Context context;
    private DisplayImageOptions options;
    // 自定义的接口
    private OnItemClickListener mOnItemClickListener = null;

    public MineMoneyAdapter(List<MineMoneyDetailBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<MineMoneyDetailBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void addData(List<MineMoneyDetailBean> list) {
        // Mutates the list held from the constructor or setData, which is the caller's own object.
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
            // Uses the Integer set as the tag in onBindViewHolder. Nothing happens until
            // setOnItemClickListener is called.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_detail_money_item, parent, false);
        SimpleAdapterViewHolder avh = new SimpleAdapterViewHolder(view, true);
        // 将创建的View注册点击事件
        view.setOnClickListener(this);
        return avh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        final MineMoneyDetailBean item = getItem(position);
        holder.tv_text.setText(item.getContent());

        // Only a non-null string that parses above zero takes this red "+" branch. A non-numeric
        // string throws NumberFormatException. For example, "12.5" shows as "+¥12.50".
        if (item.getMoney() != null && Double.parseDouble(item.getMoney()) > 0){
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.red));
            // Always two decimals with at least one integer digit. For example, 0.5 formats as
            // "0.50".
            DecimalFormat df=new DecimalFormat("0.00");
            holder.tv_money.setText("+"+"\u00A5" + df.format(Double.parseDouble(item.getMoney())));
        }else {
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            DecimalFormat df=new DecimalFormat("0.00");
            // A null amount counts as zero, so both null and "0" show "-¥0.00".
            double money = item.getMoney() == null ? 0 : Double.parseDouble(item.getMoney());
            // The absolute value is taken because "-" is already prefixed. "-3" shows "-¥3.00"
            // rather than a doubled sign.
            holder.tv_money.setText("-"+"\u00A5" + df.format(Math.abs(money)));
        }

        holder.tv_time.setText(item.getCreateDate());

        // Read back by onClick to report the row's position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public MineMoneyDetailBean getItem(int pos) {
        // Null only for pos at or past the end. Bound positions are always below list.size().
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

        public TextView tv_text;
        public TextView tv_money;
        public TextView tv_time;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_text = (TextView) view.findViewById(R.id.tv_text);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
            }
        }
    }
}
