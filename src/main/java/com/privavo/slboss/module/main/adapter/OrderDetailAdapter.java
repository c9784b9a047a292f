/*
 * Lists the line items of one order, each with picture, name, unit price, quantity and category,
 * and shows the order's note under the last item only. The note is stored beside the list and
 * replaced together with it by setData. Row taps go to an OnItemClickListener with the position
 * stored as the row's tag at bind time.
 */
package com.privavo.slboss.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.slboss.R;
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.module.main.bean.OrderFindBean;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {

    private List<OrderFindBean.DetailListBean> list;
    private String note;

    public OrderDetailAdapter(List<OrderFindBean.DetailListBean> list, Context context, String note) {
        this.list = list;
        this.note = note;
    }

    /**
     * Replaces list and note together, so the new note appears under the new last row after the
     * refresh.
     */
    public void setData(List<OrderFindBean.DetailListBean> list, String note) {
        this.list = list;
        this.note = note;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which must be non-null and support addAll; after the refresh
     * the note moves to the new last item.
     */
    public void addData(List<OrderFindBean.DetailListBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_loading_img) // 设置图片在下载期间显示的图片
            .showImageOnFail(R.drawable.default_loading_img) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 设置图片可以旋转角度
            .displayer(new SimpleBitmapDisplayer())
            .build(); // 构建完成

    private OnItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        LinearLayout root_layout;
        public ImageView image;
        public TextView tv_description;
        public TextView tv_from_readnum;
        public TextView tv_note, tv_cate, tv_price;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                image = (ImageView) view.findViewById(R.id.image);
                tv_description = (TextView) view.findViewById(R.id.tv_description);
                tv_from_readnum = (TextView) view.findViewById(R.id.tv_from_readnum);
                root_layout = (LinearLayout) view.findViewById(R.id.ll_item);
                tv_note = (TextView) view.findViewById(R.id.tv_note);
                tv_cate = (TextView) view.findViewById(R.id.tv_cate);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
            }
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SimpleAdapterViewHolder holder;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_item, parent, false);
        holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        OrderFindBean.DetailListBean list_item = getItem(position);
        // Reset first, so a recycled row does not show the previous item's picture while the new
        // one loads.
        holder.image.setImageResource(R.drawable.default_loading_img);
        holder.tv_description.setText(list_item.getName());
        // The price string must parse as a double or NumberFormatException is thrown; "12.5"
        // becomes "¥12.50" and "3" becomes "¥3.00".
        holder.tv_price.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(list_item.getPrice())));
        holder.tv_from_readnum.setText("x" + list_item.getNum());
        holder.tv_cate.setText("种类：" + list_item.getCategory());
        // A pic starting with "http" is loaded as is, any other is taken as relative to
        // NetworkConstants.IMG_SERVE; a null pic throws here.
        if (!list_item.getPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list_item.getPic(), holder.image, options);
        } else {
            ImageLoader.getInstance().displayImage(list_item.getPic(), holder.image, options);
        }
        // With three items only position 2 shows the note, positions 0 and 1 hide it; the text is
        // set on every row, so visibility alone decides where it appears.
        if (position == list.size() - 1) {
            holder.tv_note.setVisibility(View.VISIBLE);
        } else {
            holder.tv_note.setVisibility(View.GONE);
        }
        holder.tv_note.setText("备注:" + note);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be shown before data arrives; addData
        // still needs a real list.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public OrderFindBean.DetailListBean getItem(int position) {
        // Returns null at or past the list size; a negative position throws from List.get.
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OrderDetailAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
