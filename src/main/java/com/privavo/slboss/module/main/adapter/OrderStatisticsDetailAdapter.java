/*
 * Lists per-person rows for one order statistics detail result in a RecyclerView. The detail
 * bean's totals fill the summary fields of every row, and each ListBean fills that person's name,
 * user name, counts and amounts. setData replaces the list and addData appends to it, and both
 * redraw all rows. Each bind tags the row with its position, so a row tap reaches the
 * OnItemClickListener through onClick with that position. The summary block shows only on the
 * first row.
 */
package com.privavo.slboss.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.slboss.R;
import com.privavo.slboss.module.main.bean.OrderStatisticsDetailsBean;

import java.text.DecimalFormat;
import java.util.List;

public class OrderStatisticsDetailAdapter extends RecyclerView.Adapter<OrderStatisticsDetailAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<OrderStatisticsDetailsBean.ListBean> list;
    private DisplayImageOptions options;
    private Context context;
    /**
     * Supplies the summary totals and is set only in the constructor, so later setData calls keep
     * the old totals.
     */
    private OrderStatisticsDetailsBean orderBean;

    /**
     * Null until set, and while it is null a tap on a row is ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Stores the list and context by reference; the caller's list is the one addData later grows.
     */
    public OrderStatisticsDetailAdapter(List<OrderStatisticsDetailsBean.ListBean> list, Context context, OrderStatisticsDetailsBean orderBean) {
        this.list = list;
        this.context = context;
        this.orderBean = orderBean;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

    }

    public void setData(List<OrderStatisticsDetailsBean.ListBean> list){
        this.list=list;
        notifyDataSetChanged();
    }
    /**
     * addAll throws NullPointerException on a null argument; otherwise the new rows go after the
     * current ones.
     */
    public void addData(List<OrderStatisticsDetailsBean.ListBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View view) {

        // The cast unboxes the Integer stored by onBindViewHolder, which holds the latest bound
        // position.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }

    }

    @Override
    public OrderStatisticsDetailAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent supplies layout parameters, while attachToRoot false leaves adding the view
        // to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_statistics_detail_item, parent, false);

        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        // Every row shares the adapter as its listener and is told apart by its tag.
        view.setOnClickListener(this);

        return viewHolder;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_send_name, tv_order_total, tv_send, tv_no_send, tv_today_money, tv_send_phone, tv_person_total_order,
                tv_person_send,tv_today_wx, tv_person_no_send, tv_person_get_money,tv_person_get_money_wx,tv_person_get_money_to, tv_today_to;
        /**
         * Visible only on the row at position 0.
         */
        private LinearLayout ll_top_hint;


        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {
                tv_send_name = view.findViewById(R.id.tv_send_name);
                tv_order_total = view.findViewById(R.id.tv_order_total);
                tv_send = view.findViewById(R.id.tv_send);
                tv_no_send = view.findViewById(R.id.tv_no_send);
                tv_today_money = view.findViewById(R.id.tv_today_money);
                tv_send_phone = view.findViewById(R.id.tv_send_phone);
                tv_person_total_order = view.findViewById(R.id.tv_person_total_order);
                tv_person_send = view.findViewById(R.id.tv_person_send);
                tv_person_no_send = view.findViewById(R.id.tv_person_no_send);
                tv_person_get_money = view.findViewById(R.id.tv_person_get_money);
                tv_today_to = view.findViewById(R.id.tv_today_to);
                ll_top_hint = view.findViewById(R.id.ll_top_hint);
                tv_today_wx = view.findViewById(R.id.tv_today_wx);
                tv_person_get_money_wx = view.findViewById(R.id.tv_person_get_money_wx);
                tv_person_get_money_to = view.findViewById(R.id.tv_person_get_money_to);

            }
        }
    }

    @Override
    public void onBindViewHolder(OrderStatisticsDetailAdapter.SimpleAdapterViewHolder viewHolder, final int position) {
        OrderStatisticsDetailsBean.ListBean bean = getItem(position);

        // Both branches are needed because recycled holders keep whatever visibility they had
        // last.
        if (position == 0) {
            viewHolder.ll_top_hint.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_top_hint.setVisibility(View.GONE);
        }
        // The summary is filled on every row, including rows where its container is hidden.
        viewHolder.tv_order_total.setText(orderBean.getAllNum());
        viewHolder.tv_send.setText(orderBean.getSendNum());
        viewHolder.tv_send.setText(orderBean.getSendNum());
        viewHolder.tv_no_send.setText(orderBean.getRefundNum());
        // Money strings are parsed and formatted to two decimals, for example "7.5" to "7.50"; a
        // non-numeric value throws NumberFormatException.
        viewHolder.tv_today_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(orderBean.getAllMoney())));
        viewHolder.tv_today_wx.setText(new DecimalFormat("0.00").format(Double.parseDouble(orderBean.getWxMoney())));
        viewHolder.tv_today_to.setText(new DecimalFormat("0.00").format(Double.parseDouble(orderBean.getWalletMoney())));

        // From here on the fields come from this row's own bean, not from the summary.
        viewHolder.tv_send_name.setText(bean.getName());
        viewHolder.tv_person_total_order.setText(bean.getAllNum());
        viewHolder.tv_person_send.setText(bean.getSendNum());
        viewHolder.tv_person_no_send.setText(bean.getRefundNum());
        // tv_send_phone is filled with the bean's getUserName value.
        viewHolder.tv_send_phone.setText(bean.getUserName());
        // The person amounts get a "¥" prefix and two decimals, so "8" shows as "¥8.00".
        viewHolder.tv_person_get_money_wx.setText("¥"+new DecimalFormat("0.00").format(Double.parseDouble(bean.getWxMoney())));
        viewHolder.tv_person_get_money.setText("¥"+new DecimalFormat("0.00").format(Double.parseDouble(bean.getAllMoney())));
        viewHolder.tv_person_get_money_to.setText("¥"+new DecimalFormat("0.00").format(Double.parseDouble(bean.getWalletMoney())));
        // Lets onClick report this row's position.
        viewHolder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Returns null when the position is at or past the end of the list.
     */
    public OrderStatisticsDetailsBean.ListBean getItem(final int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any listener set earlier.
        mOnItemClickListener = listener;
    }


}
