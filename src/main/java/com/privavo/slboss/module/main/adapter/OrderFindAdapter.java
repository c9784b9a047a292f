/*
 * Shows a list of orders, each row with order number, pay time, a status label, a product summary,
 * the total price, a sender name and a house name. Row taps are reported by position to an
 * OnItemClickListener, using the position stored as the row's tag at bind time. The list is the
 * caller's own and is changed in place by addData and removeItem, each followed by a full refresh.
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
import com.privavo.slboss.module.main.bean.OrderFindBean;

import java.text.DecimalFormat;
import java.util.List;

public class OrderFindAdapter extends RecyclerView.Adapter<OrderFindAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {

    private List<OrderFindBean> list;
    private DisplayImageOptions options;
    private Context context;

    public OrderFindAdapter(List<OrderFindBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

    }

    /**
     * Keeps the given list itself rather than a copy, so addData and removeItem later change it.
     */
    public void setData(List<OrderFindBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which must be non-null and support addAll.
     */
    public void addData(List<OrderFindBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Reads the Integer position stored at the end of onBindViewHolder, so the row's latest bind
     * decides the reported position.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_order_number,tv_time,tv_status,tv_goods,tv_price,tv_send_name,tv_ku_name;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_status = (TextView) view.findViewById(R.id.tv_status);
                tv_goods = (TextView) view.findViewById(R.id.tv_goods);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_send_name = (TextView) view.findViewById(R.id.tv_send_name);
                tv_ku_name = (TextView) view.findViewById(R.id.tv_ku_name);
            }
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SimpleAdapterViewHolder holder;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_find_item, parent, false);
        holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        // getItem returns null past the end of the list, and the calls below then throw.
        OrderFindBean bean = getItem(position);
        holder.tv_order_number.setText("订单号 "+bean.getOrderId());
        // A null status throws here. Codes 1, 2, 3 and 5 have labels; any other code clears the
        // label, so a recycled row does not keep the one of the order bound before.
        if (bean.getStatus().equals("1")){
            holder.tv_status.setText("备货中");
        }else if (bean.getStatus().equals("2")){
            holder.tv_status.setText("配送中");
        }else if (bean.getStatus().equals("3")){
            holder.tv_status.setText("已完成");
        }else if (bean.getStatus().equals("5")){
            holder.tv_status.setText("已退单");
        }else{
            holder.tv_status.setText("");
        }
        holder.tv_time.setText(bean.getPayTime());
        // Joins product name, "等", the count and "件商品": a name of "Tea" with count 3 gives
        // "Tea等3件商品".
        holder.tv_goods.setText(bean.getProductName()+"等"+bean.getProductNum()+"件商品");
        // The order price must parse as a double or NumberFormatException is thrown; "8.5" becomes
        // "8.50" and "19.999" rounds to "20.00".
        holder.tv_price.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getOrder_price())));
        holder.tv_send_name.setText(bean.getSendName());
        holder.tv_ku_name.setText(bean.getHouseName());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null by the time the RecyclerView asks for the count, or this
        // throws.
        return list.size();
    }

    public OrderFindBean getItem(int position) {
        // Returns null at or past the list size; a negative position throws from List.get.
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * An out-of-range position is caught and printed and leaves the list unchanged; the full
     * refresh rebinds every row, so the stored position tags match the shortened list.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
