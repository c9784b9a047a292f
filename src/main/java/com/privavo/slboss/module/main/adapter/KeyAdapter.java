/*
 * Lists ShopListBean entries as rows of text, each with delete and set actions, and lets a caller
 * observe whole-row clicks. The adapter is itself the click listener for every row view. It reads
 * the position stored in the row tag during binding and forwards it to the registered
 * OnItemClickListener, if any. Delete and set clicks go straight to KeyList.instance with the bean
 * and its bind-time position. freshList removes an entry and rebinds every row.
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
import com.privavo.slboss.module.main.KeyList;
import com.privavo.slboss.module.main.bean.ShopListBean;

import java.util.List;

public class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<ShopListBean> list;
    private Context context;
    private DisplayImageOptions options;
    // 自定义的接口
    private OnItemClickListener mOnItemClickListener = null;
    private int type;

    public KeyAdapter(List<ShopListBean> list, Context context, int type) {
        this.list = list;
        this.type = type;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<ShopListBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void addData(List<ShopListBean> list) {
        // Appends to the same list object passed to the constructor or setData, so the caller's
        // list also grows. An unmodifiable list would throw here.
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
            // The tag is the Integer stored by onBindViewHolder. It is read at click time, so it
            // reflects the last bind of that row.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.key_list_item, parent, false);
        SimpleAdapterViewHolder avh = new SimpleAdapterViewHolder(view, true);
        // 将创建的View注册点击事件
        view.setOnClickListener(this);

        return avh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        // getItemCount returns list.size(), so position is always in range and item is never null
        // here.
        final ShopListBean item = getItem(position);
        holder.tv_content.setText(item.getWords());
        // Both listeners keep the bean and the position from this bind. A later rebind replaces
        // them.
        holder.tv_delete.setOnClickListener(new DeleteListener(item,position));
        holder.tv_set.setOnClickListener(new SetListener(item,position));
        // Read back by onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ShopListBean getItem(int pos) {
        // Returns null only for pos at or beyond the size. A negative pos still throws from
        // list.get.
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

        public TextView tv_delete;
        public TextView tv_set;
        public TextView tv_content;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_set = (TextView) view.findViewById(R.id.tv_set);
            }

        }
    }

    /**
     * Full rebind after removal gives the rows that shifted up fresh tags and listener positions.
     * Removing index 1 of 3 rebinds the old index 2 as position 1.
     */
    public void freshList(int position){
        this.list.remove(position);
        this.notifyDataSetChanged();
    }

    private class DeleteListener implements View.OnClickListener {
        private ShopListBean bean;
        private int delposition;
        public DeleteListener(ShopListBean bean,int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // KeyList.instance must be set while rows are clickable.
            KeyList.instance.delete(bean.getId(), delposition);
        }
    }

    private class SetListener implements View.OnClickListener {
        private ShopListBean bean;
        private int position;
        public SetListener(ShopListBean bean,int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            KeyList.instance.set(bean,position);
        }
    }

}
