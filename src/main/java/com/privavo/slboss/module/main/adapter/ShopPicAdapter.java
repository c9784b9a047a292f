/*
 * Shows a list of image paths as square thumbnails in a RecyclerView, sized so three fit across
 * the screen. The constructor builds one set of Universal Image Loader options, with memory and
 * disk caching and EXIF orientation, and every bind reuses it. onBindViewHolder sizes each cell,
 * adds NetworkConstants.IMG_SERVE in front of relative paths and stores the position as the item
 * view's tag. The adapter is the click listener for every item view and passes that tagged
 * position to the registered OnItemClickListener.
 */
package com.privavo.slboss.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.slboss.R;
import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.common.utils.DipToPx;
import com.privavo.slboss.common.widgets.view.CircleImageView;

import java.util.List;

public class ShopPicAdapter extends RecyclerView.Adapter<ShopPicAdapter.SimpleAdapterViewHolder>  implements View.OnClickListener {

    /**
     * One image path or full URL per cell; entries must be non-null, since onBindViewHolder calls
     * startsWith on each.
     */
    private List<String> list;
    /**
     * Optional; while it is null, taps on items do nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private Context context;
    private DisplayImageOptions options;
    private int totalWidth;

    public ShopPicAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        totalWidth = App.getInstance().getDisplayWidth();
        // Built once and shared by every bind, so all cells use the same caching and display
        // settings; considerExifParams lets the loader rotate photos by their EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Keeps the caller's list reference as given and rebinds every row, so later edits to that
     * list show here after the next notify.
     */
    public void setData(List<String> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * With bindViews true the holder finds the thumbnail and makes it a rounded rectangle instead
     * of a circle; onCreateViewHolder always passes true, so imageView is set for every holder
     * this adapter binds.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder{
        CircleImageView imageView;

        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            if (bindViews) {
                imageView = view.findViewById(R.id.iv_img);
                imageView.setRoundRect(5);
                imageView.setIsCircle(false);
            }
        }
    }

    @Override
    public ShopPicAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_pic, parent, false); //Inflating the layout
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true); //Creating ViewHolder and passing the object of type view
        // One listener, the adapter itself, serves all item views and tells them apart by the
        // position tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return viewHolder; //returning the object created
    }

    @Override
    public void onBindViewHolder(ShopPicAdapter.SimpleAdapterViewHolder holder, int position) {
        String data = getItem(position);
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        // Three equal cells per screen width after a 45 dp allowance: on a 1080 px display where
        // 45 dp comes to 135 px, (1080 - 135) / 3 = 315 px, with integer division dropping any
        // remainder; the height copies the width, so cells are square.
        params.width = (App.getInstance().getDisplayWidth()-DipToPx.dip2px(context,45))/3;
        params.height = params.width;
        holder.imageView.setLayoutParams(params);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A value not starting with "http" is treated as a server-relative path and gets the
        // IMG_SERVE prefix; anything starting with "http", https included, loads as is.
        if (!data.startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+data, holder.imageView, options);
        } else {
            ImageLoader.getInstance().displayImage(data, holder.imageView, options);
        }
        // Re-set on every bind because recycled views move to new positions; onClick reads this
        // tag back.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Positions at or past the end give null instead of throwing; negative positions still reach
     * List.get.
     */
    public String getItem(int pos) {
        if (pos < list.size()) {
            return list.get(pos);
        } else {
            return null;
        }
    }
    @Override
    public void onClick(View v) {
        // The cast unboxes the Integer tag from onBindViewHolder, so a view has to be bound before
        // its click can be handled.
        if(mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
    }

    public interface OnItemClickListener{
        void onItemClick(View view , int postion);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener=listener;
    }
}
