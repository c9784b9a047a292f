/*
 * Binds a list of NoticeBean notices into rows that show title, content, time, edit and delete
 * actions, and a picture area laid out by how many comma-separated paths the notice's pics string
 * holds. onBindViewHolder splits that string and picks a single large image, a two-column grid for
 * exactly four pictures, or a three-column grid otherwise, handing the paths to a
 * NoticePicsAdapter. Tapping a picture opens NoticeListPicView with the notice and a 1-based
 * picture index. Row taps go by position to the registered OnItemClickListener, and edit and
 * delete taps go to the hosting context, which must be a NoticeManage.
 */
package com.privavo.slboss.module.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.slboss.R;
import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.common.utils.DipToPx;
import com.privavo.slboss.module.main.NoticeListPicView;
import com.privavo.slboss.module.main.NoticeManage;
import com.privavo.slboss.module.main.bean.NoticeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {

    private List<NoticeBean> list;
    private DisplayImageOptions options;
    private Context context;
    private NoticePicsAdapter imageAdapter;
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();

    /**
     * The context serves the image grids, the picture viewer intent and the edit and delete
     * callbacks. Images are cached in memory and on disk, and EXIF orientation is taken into
     * account.
     */
    public NoticeAdapter(List<NoticeBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

    }

    /**
     * Keeps the given list itself, so later addData and removeItem calls change the caller's list
     * in place.
     */
    public void setData(List<NoticeBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which must support addAll; a fixed-size list such as one from
     * Arrays.asList throws UnsupportedOperationException.
     */
    public void addData(List<NoticeBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Every row view shares this listener; the tag is the Integer position stored at the end of
     * onBindViewHolder, so the reported position comes from the row's latest bind.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView title, tv_content, tv_time, tv_modify, tv_delete;
        RecyclerView rv_grid;
        public ImageView iv_img;
        public ImageView iv_img_station;

        /**
         * The placeholder is square, a third of the display width minus the DipToPx.dip2px value
         * for 60: with a 1080-pixel display and a value of 180, each side is (1080 - 180) / 3 =
         * 300. The holder reads the enclosing adapter's context.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                title = (TextView) view.findViewById(R.id.tv_title);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_modify = (TextView) view.findViewById(R.id.tv_modify);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams lp = iv_img_station
                        .getLayoutParams();
                lp.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 60)) / 3;
                lp.height = lp.width;
                iv_img_station.setLayoutParams(lp);
            }
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SimpleAdapterViewHolder holder;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item, parent, false);
        holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        final NoticeBean bean = getItem(position);
        // Cleared on each bind, so the grid listener further down only sees a picture adapter
        // built for this notice.
        imageAdapter = null;
        holder.title.setText(bean.getTitle());
        holder.tv_content.setText(bean.getContent());
        holder.tv_time.setText(bean.getCreateTime());
        // The listeners capture the bean and the bind-time position; after removeItem,
        // notifyDataSetChanged rebinds the rows and renews them.
        holder.tv_delete.setOnClickListener(new Delete(bean, position));
        holder.tv_modify.setOnClickListener(new Modify(bean, position));
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            // "a.jpg,b.jpg" gives two entries, and "a.jpg," gives one because String.split drops
            // trailing empty pieces.
            contextPics = convertStrToArray(bean.getPics(), ",");
            listPic = Arrays.asList(contextPics);
            if (listPic != null && listPic.size() > 0) {
                // One picture is shown large in iv_img with the grid and placeholder hidden; a
                // path not starting with "http", which also covers "https", gets
                // NetworkConstants.IMG_SERVE prepended.
                if (listPic.size() == 1) {
                    imageAdapter = new NoticePicsAdapter(listPic, context);
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img.setVisibility(View.VISIBLE);
                    holder.iv_img_station.setVisibility(View.GONE);
                    if (!listPic.get(0).startsWith("http")) {
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img, options);
                    } else {
                        ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img, options);
                    }
                } else if (listPic.size() == 4) {
                    imageAdapter = new NoticePicsAdapter(listPic, context);
                    holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                    holder.rv_grid.setAdapter(imageAdapter);
                    holder.rv_grid.setVisibility(View.VISIBLE);
                    holder.iv_img.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.VISIBLE);
                } else {
                    imageAdapter = new NoticePicsAdapter(listPic, context);
                    holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                    holder.rv_grid.setAdapter(imageAdapter);
                    holder.rv_grid.setVisibility(View.VISIBLE);
                    holder.iv_img.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                }
            } else {
                // Reached only when the split yields no entries, for example pics of "," alone.
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.GONE);
            }
        } else {
            // No pics string at all: every picture view is hidden, so a recycled row never keeps
            // the previous notice's images.
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
        }
        // Opens the viewer at index 1, the same 1-based numbering the grid listener below uses.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NoticeListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                context.startActivity(intent);
            }
        });
//大于1张
        if (imageAdapter != null) {
            imageAdapter.setOnItemClickListener(new NoticePicsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int smallPosition) {
                    Intent intent = new Intent(context, NoticeListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    intent.putExtra("position", smallPosition + 1);
                    context.startActivity(intent);
                }
            });
        }

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public NoticeBean getItem(int position) {
        // Returns null at or past the list size; a negative position still throws from List.get.
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * An out-of-range position is caught and printed and leaves the list unchanged; the full
     * refresh rebinds every row, renewing stored tags and captured positions.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a delete tap, with the notice and its bind-time position, to the hosting NoticeManage;
     * any other context type throws ClassCastException on the tap.
     */
    private class Delete implements View.OnClickListener {
        private NoticeBean bean;
        private int position;

        public Delete(NoticeBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            ((NoticeManage) context).delete(bean, position);
        }
    }

    /**
     * Same as Delete, but calls modify on the hosting NoticeManage.
     */
    private class Modify implements View.OnClickListener {
        private NoticeBean bean;
        private int position;

        public Modify(NoticeBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            ((NoticeManage) context).modify(bean, position);
        }
    }

    /**
     * The separator is a regular expression, so characters such as "." or "|" would need escaping
     * to be split on literally.
     */
    public static String[] convertStrToArray(String str, String split) {
        return str.split(split);
    }
}
