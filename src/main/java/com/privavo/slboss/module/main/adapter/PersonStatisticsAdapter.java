/*
 * Shows people in a RecyclerView with a nickname and a picture loaded through Universal Image
 * Loader. A picture path not starting with "http" is prefixed with NetworkConstants.IMG_SERVE
 * before loading. setData, addData and removeItem all change the backing list and then redraw
 * every row, which keeps each row's position tag in line with its index. Row taps go through
 * onClick to the registered OnItemClickListener with that tag.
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
import com.privavo.slboss.module.main.bean.PersonStatisticsBean;

import java.util.List;

public class PersonStatisticsAdapter extends RecyclerView.Adapter<PersonStatisticsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<PersonStatisticsBean> list;
    /**
     * Used for every picture load: cache in memory and on disk, respect EXIF orientation, and show
     * the bitmap without an animation.
     */
    private DisplayImageOptions options;
    private Context context;

    private OnItemClickListener mOnItemClickListener = null;

    public PersonStatisticsAdapter(List<PersonStatisticsBean> list, Context context) {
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
     * Rebinding all rows refreshes the images and position tags.
     */
    public void setData(List<PersonStatisticsBean> list){
        this.list=list;
        notifyDataSetChanged();
    }
    /**
     * Appends to the list held here, which is the caller's own list object.
     */
    public void addData(List<PersonStatisticsBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View view) {

        // Works only because every bound row has an Integer tag holding its position.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }

    }

    @Override
    public PersonStatisticsAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.person_statistics_item, parent, false);

        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        // The adapter is shared as the click listener of all rows.
        view.setOnClickListener(this);

        return viewHolder;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView iv_img;
        public TextView tv_storeroom;


        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {
                iv_img = view.findViewById(R.id.iv_img);
                // The image view is set up once per holder, so binds only change the picture and
                // never its shape settings.
                iv_img.setIsCircle(false);
                iv_img.setRoundRect(5.0F);

                tv_storeroom = view.findViewById(R.id.tv_storeroom);
            }
        }
    }

    @Override
    public void onBindViewHolder(PersonStatisticsAdapter.SimpleAdapterViewHolder viewHolder, final int position) {
        PersonStatisticsBean bean = getItem(position);

        viewHolder.tv_storeroom.setText(bean.getNickName());
        // Testing for the "http" prefix matches both http and https URLs. For example, a relative
        // "a.jpg" becomes IMG_SERVE + "a.jpg", while a full URL loads as is. A null path throws
        // NullPointerException.
        if(!bean.getPic().startsWith("http")){
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), viewHolder.iv_img, options);
        }else{
            ImageLoader.getInstance().displayImage( bean.getPic(), viewHolder.iv_img, options);
        }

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
    public PersonStatisticsBean getItem(final int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Removes by index using List.remove(int). If remove throws, for example on an out-of-range
     * index, the exception is printed and no refresh happens. On success, notifyDataSetChanged
     * rebinds every row so the tags match the shifted positions.
     */
    public void removeItem(int positon) {
        try {
            list.remove(positon);
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
