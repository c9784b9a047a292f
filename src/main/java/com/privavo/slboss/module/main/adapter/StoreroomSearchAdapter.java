/*
 * Shows storeroom search results as a plain list of names in a RecyclerView. Results arrive
 * through the constructor, setData, which replaces the list, or addData, which appends in place,
 * and each change is followed by notifyDataSetChanged. Each row's position is stored as its tag
 * when bound; the adapter, as every row's click listener, passes that position to the registered
 * OnItemClickListener, so the caller can look the entry up with getItem.
 */
package com.privavo.slboss.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.module.main.bean.StoreroomBean;

import java.util.List;

public class StoreroomSearchAdapter extends RecyclerView.Adapter<StoreroomSearchAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<StoreroomBean> list;
    private OnItemClickListener mOnItemClickListener = null;
    private Context context;

    public StoreroomSearchAdapter(List<StoreroomBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setData(List<StoreroomBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list currently held, so it must be mutable, and a list passed to the
     * constructor or setData is changed too.
     */
    public void addData(List<StoreroomBean> data) {
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Only the name text is kept; onCreateViewHolder always passes true, so tv_text is always
     * looked up.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_text;

        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            if (bindViews) {
                tv_text = view.findViewById(R.id.tv_text);
            }
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.storeroom_search_item, parent, false); //Inflating the layout
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true); //Creating ViewHolder and passing the object of type view
        view.setOnClickListener(this);
        return viewHolder; //returning the object created
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        StoreroomBean data = getItem(position);
        holder.tv_text.setText(data.getName());
        // Reset on each bind so the click handler reports the row's current position.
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

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in onBindViewHolder, unboxed by the cast.
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * Replaces any earlier listener; passing null turns click forwarding off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
