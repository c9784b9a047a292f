/*
 * Shows up to seven square photo thumbnails in a RecyclerView, each with a delete control, from a
 * public list of strings that callers change through addPhoto and removePhoto. Each add or remove
 * notifies the view, and then onBindViewHolder picks a loader for each entry. ImageLoader handles
 * remote addresses and Glide handles strings starting with NetworkConstants.PATH. The delete
 * control's visibility depends on the list size, the row position and the last removed index.
 * Delete clicks are forwarded with the bind-time position to ImageShow.instance.delete.
 */
package com.privavo.slboss.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.slboss.R;
import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.base.adapter.BaseHolder;
import com.privavo.slboss.common.base.adapter.BaseRecyclerAdapter;
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.common.utils.DipToPx;
import com.privavo.slboss.common.utils.ImageLoaderUtils;
import com.privavo.slboss.common.widgets.view.CircleImageView;
import com.privavo.slboss.module.main.ImageShow;

import java.util.ArrayList;
import java.util.List;

public class ImageShowItemAdapter extends BaseRecyclerAdapter {

    private int type;
    public List<String> photoList = new ArrayList<>();  //照片列表
    private Context mContext;
    /**
     * Set by removePhoto and read in onBindViewHolder. Starts at 0 and is reset to -1 after its
     * one use.
     */
    private int removedPosition;

    public ImageShowItemAdapter(Context context, int type) {
        mContext = context;
        this.type = type;
    }

    public List<String> getList() {
        return photoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.image_show_pic_item,null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoHolder photoHolder = (PhotoHolder) holder;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)photoHolder
                .imageView.getLayoutParams();
        // Three equal columns fit after subtracting the DipToPx value for 45 from the display
        // width. For example, a 1080 display width and a value of 135 give 315 for both width and
        // height.
        layoutParams.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(mContext,45)) / 3;
        layoutParams.height = layoutParams.width;
        photoHolder.imageView.setLayoutParams(layoutParams);

        // Every other string goes through ImageLoader, and the add_branch_ic drawable is passed to
        // createOptions.
        if (!photoList.get(position).startsWith(NetworkConstants.PATH)) { //不是本地路径则按网络地址显示
            // Also matches "https". Strings without this prefix are treated as relative to
            // IMG_SERVE.
            if (photoList.get(position).startsWith("http")) {
                ImageLoader.getInstance().displayImage(photoList.get(position), photoHolder.imageView, ImageLoaderUtils.createOptions(R.drawable.add_branch_ic));
            } else {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE +
                        photoList.get(position), photoHolder.imageView, ImageLoaderUtils.createOptions(R.drawable.add_branch_ic));
            }
        } else {//图片路径为文件路径
            Glide.with(mContext)
                    .load(photoList.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoHolder.imageView);
        }
        photoHolder.setPosition(position);
        photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);

        // Because the entry list always ends with the string added by addPhoto(), a list of three
        // has two photos plus that last slot. The last slot hides delete while fewer than seven
        // entries exist. With seven or more, every shown row keeps delete visible.
        if (photoList.size() < 7 && position == photoList.size() - 1) {
            // Applies once, right after removePhoto(6). The reset to -1 stops later binds from
            // showing delete on the last row again.
            if(removedPosition == 6){
                removedPosition = -1;
                photoHolder.tv_delete.setVisibility(View.VISIBLE);
            }else {
                photoHolder.tv_delete.setVisibility(View.GONE);
            }
        } else {
            photoHolder.tv_delete.setVisibility(View.VISIBLE);
        }

        // Captures the position at bind time. removePhoto rebinds all rows, so the captured
        // positions stay current.
        photoHolder.tv_delete.setOnClickListener(new DeleteListener(position));
    }

    @Override
    public int getItemCount() {
        // Entries past index 6 stay in photoList but are never bound.
        if (photoList.size() > 7) {
            return 7;
        }
        return photoList.size();
    }

    /**
     * 最后添加一个空的网址
     */
    public void addPhoto() {
        // The new empty string becomes the last slot that onBindViewHolder treats specially.
        int position = photoList.size();
        photoList.add("");
        notifyItemInserted(position);
        // This rebinds every row from the previous last slot onward, so its delete-button
        // visibility is recomputed.
        notifyItemRangeChanged(position > 0 ? position - 1 : position, getItemCount());
    }


    /**
     * 添加List
     */
    public void addPhoto(List<String> items) {
        photoList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 添加单个数据
     */
    public void addPhoto(String photo) {
        // Inserts before the current last entry, so the list must not be empty. On an empty list,
        // index -1 throws IndexOutOfBoundsException. With size 3, the photo goes to index 2 and
        // the old last entry moves to index 3.
        int position = photoList.size();
        photoList.add(position - 1, photo);
        notifyItemInserted(position - 1);
        notifyItemRangeChanged(position - 1, getItemCount());
    }

    /**
     * 移除某position照片
     */
    public void removePhoto(int position) {
        // Must be recorded before notifying, because the rebinds triggered below read it.
        removedPosition = position;
        photoList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        // Rebinds every row, so each DeleteListener position matches the shifted indices.
        notifyDataSetChanged();
    }

    private class PhotoHolder extends BaseHolder {
        CircleImageView imageView; //照片
        TextView tv_delete;
        ImageView iv_img_photo;

        public PhotoHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.iv_img);
            // Rounded corners of 5 instead of a circle.
            imageView.setRoundRect(5);
            imageView.setIsCircle(false);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            iv_img_photo =  (ImageView) itemView.findViewById(R.id.iv_img_photo);
            root_layout = (LinearLayout) itemView.findViewById(R.id.root_layout);
        }


        @Override
        public OnRecyclerViewListener getOnRecyclerViewListener() {
            return null;
        }
    }

    private class DeleteListener implements View.OnClickListener {
       private int position;
        public DeleteListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // ImageShow.instance must be set whenever a delete control can be clicked.
            ImageShow.instance.delete(position);
        }
    }

}
