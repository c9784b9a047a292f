/*
 * Shows recharge records in a RecyclerView, one row per record. Each row shows a label made from
 * the record's name, the money amount as an absolute value with two decimals and a "¥" prefix, and
 * the creation time as given. setData swaps the list and addData appends to it, and each redraws
 * all rows. Row taps reach the OnItemClickListener with the position stored as the row's tag
 * during binding.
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
import com.privavo.slboss.module.main.bean.PersonRechargeListBean;

import java.text.DecimalFormat;
import java.util.List;

public class PersonRechargeListAdapter extends RecyclerView.Adapter<PersonRechargeListAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Kept by reference, so addData changes the caller's list in place.
     */
    private List<PersonRechargeListBean> list;
    private DisplayImageOptions options;
    private Context context;

    private OnItemClickListener mOnItemClickListener = null;

    public PersonRechargeListAdapter(List<PersonRechargeListBean> list, Context context) {
        this.list = list;
        this.context = context;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

    }

    /**
     * notifyDataSetChanged rebinds all rows, which resets their position tags.
     */
    public void setData(List<PersonRechargeListBean> list){
        this.list=list;
        notifyDataSetChanged();
    }
    /**
     * A null argument throws from addAll.
     */
    public void addData(List<PersonRechargeListBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View view) {

        // The tag always holds an Integer here, because onBindViewHolder sets it on every row
        // before it is shown.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }


    }

    @Override
    public PersonRechargeListAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.person_recharge_list_item, parent, false);

        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        // The adapter is the single listener shared by all rows.
        view.setOnClickListener(this);

        return viewHolder;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_text, tv_money, tv_time;


        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {
                tv_text = view.findViewById(R.id.tv_text);
                tv_money = view.findViewById(R.id.tv_money);
                tv_time = view.findViewById(R.id.tv_time);
            }
        }
    }

    @Override
    public void onBindViewHolder(PersonRechargeListAdapter.SimpleAdapterViewHolder viewHolder, final int position) {
        PersonRechargeListBean bean = getItem(position);

        // The record's name is followed by a fixed suffix.
        viewHolder.tv_text.setText(bean.getNAME() + "充值");
        // Math.abs drops the sign, so "-50" and "50" both show as "¥50.00"; a non-numeric string
        // throws NumberFormatException.
        viewHolder.tv_money.setText("¥" + new DecimalFormat("0.00").format(Math.abs(Double.parseDouble(bean.getMoney()))));
        // The creation time is shown exactly as the bean gives it.
        viewHolder.tv_time.setText(bean.getCreateTime());

        // Stores the position that onClick reads back.
        viewHolder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Gives null for a position at or past the end of the list.
     */
    public PersonRechargeListBean getItem(final int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


}
