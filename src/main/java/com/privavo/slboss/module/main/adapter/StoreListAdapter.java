/*
 * Lists shops in a RecyclerView, each row with a name, address, thumbnail and validity line. Data
 * comes in through the constructor, setData, which swaps the list, or addData, which appends to
 * the current list in place; each change calls notifyDataSetChanged, so every row and its position
 * tag is rebound. onBindViewHolder picks the validity text from the isYx flag and builds a
 * small-size image URL, using a bundled placeholder when no picture is set. Clicks go through the
 * adapter, which forwards each row's tagged position to the registered listener, and freshList
 * deletes a row by position.
 */
package com.privavo.slboss.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.slboss.R;
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.common.widgets.view.CircleImageView;
import com.privavo.slboss.module.main.bean.ShopListBean;

import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<ShopListBean> list;
    /**
     * Optional; while it is null, row taps are ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private Context context;
    private DisplayImageOptions options;
    private int type;
    public StoreListAdapter(List<ShopListBean> list, Context context,int type) {
        this.list = list;
        this.type = type;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<ShopListBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is currently held, so that list must be mutable; a list handed to
     * the constructor or setData is the same object and grows too.
     */
    public void addData(List<ShopListBean> data) {
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Holds a row's views; the picture is set to a rounded rectangle instead of a circle, and
     * onCreateViewHolder always passes true, so every field is looked up.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_time;
        public CircleImageView civ_pic;
        public TextView tv_content;
        public TextView tv_end_time;

        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            if (bindViews) {
                tv_time = view.findViewById(R.id.tv_time);
                civ_pic = view.findViewById(R.id.civ_pic);
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                tv_content = view.findViewById(R.id.tv_content);
                tv_end_time = view.findViewById(R.id.tv_end_time);
            }
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.store_list_item, parent, false); //Inflating the layout
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true); //Creating ViewHolder and passing the object of type view
        view.setOnClickListener(this);
        return viewHolder; //returning the object created
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        ShopListBean data = getItem(position);
        // tv_time carries the shop name, not a time.
        holder.tv_time.setText(data.getShopName());
        // Only the exact string "1" counts as valid and shows the end date after a "valid until"
        // label; any other value shows the expired text.
        if (data.getIsYx().equals("1")) {
            holder.tv_end_time.setText("有效期至：" + data.getEndDate());
        } else {
            holder.tv_end_time.setText("已到期");
        }
        // Every branch sets an image, so a recycled row always gets a new one; a null or empty
        // picture gets the bundled placeholder.
        if (data.getShopPic() != null && data.getShopPic().length() > 0) {
            // Relative paths get the IMG_SERVE prefix, and both branches append PIC_SMALL: a path
            // p becomes IMG_SERVE + p + PIC_SMALL and a full URL u becomes u + PIC_SMALL.
            if (!data.getShopPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+data.getShopPic()+NetworkConstants.PIC_SMALL, holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(data.getShopPic()+NetworkConstants.PIC_SMALL, holder.civ_pic, options);
            }
        } else {
            holder.civ_pic.setImageResource(R.drawable.default_loading_img);
        }
        holder.tv_content.setText(data.getAddress());
        // Read back by onClick; it is re-set on each bind so it follows the row's current
        // position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Positions at or past the end give null instead of throwing.
     */
    public ShopListBean getItem(int pos) {
        if (pos < list.size()) {
            return list.get(pos);
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Static and independent of adapter state; String.split reads split as a regular expression
     * and drops trailing empty strings, so ("a,b,,", ",") gives ["a", "b"], while "." as split
     * would match every character.
     */
    public static String[] convertStrToArray(String str, String split) {
        return str.split(split); //按分隔符split拆分字符串
    }

    /**
     * Since pos is an int, remove deletes by index, not by value; an out-of-range index throws
     * from List.remove before any notify. A full rebind refreshes every remaining row's position
     * tag.
     */
    public void freshList(int pos){
        list.remove(pos);
        notifyDataSetChanged();
    }
}
