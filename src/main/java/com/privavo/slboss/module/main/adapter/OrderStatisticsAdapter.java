/*
 * Shows one RecyclerView row per entry of an order statistics result, each row repeating the
 * parent bean's overall totals beside that entry's own counts and money amounts. The list comes in
 * through the constructor and is replaced by setData or extended by addData, and both redraw every
 * row. onCreateViewHolder inflates a row and makes the adapter itself its click listener.
 * onBindViewHolder tags the row with its position so onClick can hand it to the registered
 * OnItemClickListener. A tap on the row's tip area instead goes through ToStatisticsDetail to the
 * context, which must be an OrderStatistics.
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
import com.privavo.slboss.module.main.OrderStatistics;
import com.privavo.slboss.module.main.bean.OrderStatisticsBean;

import java.text.DecimalFormat;
import java.util.List;

public class OrderStatisticsAdapter extends RecyclerView.Adapter<OrderStatisticsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Held by reference, not copied, so addData appends into the very list the caller passed to
     * the constructor or to setData.
     */
    private List<OrderStatisticsBean.ListBean> list;
    private DisplayImageOptions options;
    private Context context;
    /**
     * Source of the totals written into every row; it is set only in the constructor, so setData
     * and addData leave these totals unchanged.
     */
    private OrderStatisticsBean orderBean;

    /**
     * Stays null until setOnItemClickListener is called, and while it is null row clicks do
     * nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public OrderStatisticsAdapter(List<OrderStatisticsBean.ListBean> list, Context context, OrderStatisticsBean orderBean) {
        this.list = list;
        this.context = context;
        this.orderBean = orderBean;

        // Universal Image Loader options: cache in memory and on disk, apply EXIF orientation, and
        // show the bitmap without an animation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

    }

    /**
     * Swaps in a new list reference, and notifyDataSetChanged rebinds every visible row, which
     * also refreshes each row's position tag.
     */
    public void setData(List<OrderStatisticsBean.ListBean> list){
        this.list=list;
        notifyDataSetChanged();
    }
    /**
     * The argument must not be null, since addAll throws NullPointerException on null; new items
     * go after the existing ones.
     */
    public void addData(List<OrderStatisticsBean.ListBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View view) {

        // The tag is the position from the row's last bind, so it is current only because data
        // changes here go through notifyDataSetChanged.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }


    }

    @Override
    public OrderStatisticsAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's root parameters apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_statistics_item, parent, false);

        // Passing true makes the holder look up every child view.
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        // One listener instance, the adapter, serves every row, and the row's tag tells the rows
        // apart.
        view.setOnClickListener(this);
        return viewHolder;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_tip, tv_order_total, tv_send, tv_no_send, tv_today_money, tv_today_wx, tv_order_total_all, tv_send_all, tv_no_send_all, tv_today_money_all, tv_today_wx_all, tv_today_to_all, tv_today_to;
        private LinearLayout ll_tip, ll_top_hint;


        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            // With isItem false no lookups run and every field stays null.
            if (isItem) {
                tv_tip = view.findViewById(R.id.tv_tip);
                tv_order_total = view.findViewById(R.id.tv_order_total);
                tv_send = view.findViewById(R.id.tv_send);
                tv_no_send = view.findViewById(R.id.tv_no_send);
                tv_today_money = view.findViewById(R.id.tv_today_money);
                ll_tip = view.findViewById(R.id.ll_tip);
                ll_top_hint = view.findViewById(R.id.ll_top_hint);

                tv_order_total_all = view.findViewById(R.id.tv_order_total_all);
                tv_send_all = view.findViewById(R.id.tv_send_all);
                tv_no_send_all = view.findViewById(R.id.tv_no_send_all);
                tv_today_money_all = view.findViewById(R.id.tv_today_money_all);
                tv_today_wx = view.findViewById(R.id.tv_today_wx);
                tv_today_wx_all = view.findViewById(R.id.tv_today_wx_all);
                tv_today_to_all = view.findViewById(R.id.tv_today_to_all);
                tv_today_to = view.findViewById(R.id.tv_today_to);

            }
        }
    }

    @Override
    public void onBindViewHolder(OrderStatisticsAdapter.SimpleAdapterViewHolder viewHolder, final int position) {
        OrderStatisticsBean.ListBean bean = getItem(position);

        // The else branch is needed because a recycled holder keeps its earlier visibility;
        // without it the hint could show again on later rows.
        if (position == 0) {
            viewHolder.ll_top_hint.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_top_hint.setVisibility(View.GONE);
        }
        // Type "1" picks the first label prefix and any other value picks the second; a null type
        // throws NullPointerException from equals.
        if (bean.getType().equals("1")) {
            viewHolder.tv_tip.setText("门店：" + bean.getName());
        } else {
            viewHolder.tv_tip.setText("水站：" + bean.getName());
        }
        // The same overall totals are written into every row, even rows whose top hint is hidden.
        viewHolder.tv_order_total_all.setText(orderBean.getAllNum());
        viewHolder.tv_send_all.setText(orderBean.getSendNum());
        viewHolder.tv_no_send_all.setText(orderBean.getRefundNum());
        // The money string is parsed and shown with two decimals, so "12.5" becomes "12.50" and
        // "3" becomes "3.00". A non-numeric string makes parseDouble throw NumberFormatException.
        viewHolder.tv_today_wx_all.setText(new DecimalFormat("0.00").format(Double.parseDouble(orderBean.getWxMoney())));
        viewHolder.tv_today_to_all.setText(new DecimalFormat("0.00").format(Double.parseDouble(orderBean.getWalletMoney())));
        viewHolder.tv_today_money_all.setText(new DecimalFormat("0.00").format(Double.parseDouble(orderBean.getAllMoney())));

        viewHolder.tv_order_total.setText(bean.getAllNum());
        viewHolder.tv_send.setText(bean.getSendNum());
        viewHolder.tv_today_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getAllMoney())));
        viewHolder.tv_no_send.setText(bean.getRefundNum());
        viewHolder.tv_today_wx.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getWxMoney())));
        // A new listener is made on each bind, so it always holds this bind's bean and position.
        viewHolder.ll_tip.setOnClickListener(new ToStatisticsDetail(bean, position));

        viewHolder.tv_today_to.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getWalletMoney())));
        // Read back by onClick as the position passed to the OnItemClickListener.
        viewHolder.itemView.setTag(position);
    }

    /**
     * Carries the bean and position from bind time to the context's toDetail; the cast throws
     * ClassCastException if the adapter was built with any other kind of Context.
     */
    private class ToStatisticsDetail implements View.OnClickListener {
        private OrderStatisticsBean.ListBean bean;
        private int position;

        public ToStatisticsDetail(OrderStatisticsBean.ListBean listBean, int position) {
            this.bean = listBean;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            ((OrderStatistics) context).toDetail(bean, position);

        }
    }


    @Override
    public int getItemCount() {
        // The list must be non-null, since the size is read directly.
        return list.size();
    }


    /**
     * Gives null for a position at or past the end; a negative position still throws from
     * list.get.
     */
    public OrderStatisticsBean.ListBean getItem(final int position) {
        return position < list.size() ? list.get(position) : null;
    }

    /**
     * Replaces any earlier listener, and passing null turns row clicks off again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


}
