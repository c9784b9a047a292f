/*
 * Lists storerooms by name and address in a RecyclerView, with a trailing arrow whose visibility
 * depends on the mode given to the constructor. The list is set at construction, replaced by
 * setData or extended in place by addData, and removeItem deletes one entry; each change calls
 * notifyDataSetChanged so that rows and their position tags are rebound. The adapter is the click
 * listener for every row and gives the tagged position to the registered OnItemClickListener.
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
import com.privavo.slboss.module.main.bean.StoreroomBean;

import java.util.List;

public class StoreroomAdapter extends RecyclerView.Adapter<StoreroomAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<StoreroomBean> list;
    private OnItemClickListener mOnItemClickListener = null;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Display mode, fixed at construction; in this adapter only the value 2 has an effect, hiding
     * each row's arrow.
     */
    private int type = 0;
    public StoreroomAdapter(List<StoreroomBean> list, Context context,int type) {
        this.list = list;
        this.context = context;
        this.type = type;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }
    /**
     * Stores the caller's list as given and rebinds all rows.
     */
    public void setData(List<StoreroomBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the current list, which must be mutable; the caller's list passed
     * earlier grows as well.
     */
    public void addData(List<StoreroomBean> data) {
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_storeroom;
        public TextView tv_address;
        public TextView tv_arrow;
        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            if (bindViews) {
                tv_storeroom = view.findViewById(R.id.tv_storeroom);
                tv_address = view.findViewById(R.id.tv_address);
                tv_arrow = view.findViewById(R.id.tv_arrow);
            }
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.storeroom_item, parent, false); //Inflating the layout
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true); //Creating ViewHolder and passing the object of type view
        view.setOnClickListener(this);
        return viewHolder; //returning the object created
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        StoreroomBean data = getItem(position);
        holder.tv_storeroom.setText(data.getName());
        holder.tv_address.setText(data.getAddress());
        // Mode 2 removes the arrow from layout with GONE; every other mode shows it.
        if(type==2){
            holder.tv_arrow.setVisibility(View.GONE);
        }else{
            holder.tv_arrow.setVisibility(View.VISIBLE);
        }
        // Position tag for onClick, refreshed on every bind because holders are reused at new
        // positions.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Positions at or past the end give null instead of throwing.
     */
    public StoreroomBean getItem(int pos) {
        if (pos < list.size()) {
            return list.get(pos);
        } else {
            return null;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view , int postion);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener=listener;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set during binding and forwards it only when a listener is
        // registered.
        if(mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
    }

    /**
     * Removes by index; any exception, such as one from an out-of-range index, is printed and
     * swallowed, leaving the list and display unchanged and giving the caller no signal.
     */
    public void removeItem(int postion){
        try {
            list.remove(postion);
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
