/*
 * Shows products as cards with a 4:3 picture, a name, a nested vertical list of price rows and a
 * sale-state label with a toggle button chosen by isUp. Pressing the toggle calls upAndDown on the
 * hosting context, which must be a BuyGoods activity. updateItem then flips isUp in the local bean
 * and redraws. Clicks elsewhere on a card go through the shared onClick, which reads the position
 * stored in the card's tag and passes it to the registered listener.
 */
package com.privavo.slboss.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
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
import com.privavo.slboss.module.main.BuyGoods;
import com.privavo.slboss.module.main.bean.ProductsBean;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * setData replaces this reference, while addData appends into whatever list is currently held,
     * including one owned by the caller.
     */
    private List<ProductsBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;
    /**
     * Reassigned on every bind, so it only ever refers to the adapter of the most recently bound
     * card.
     */
    private GoodsPriceAdapter priceAdapter;
    public GoodsAdapter(List<ProductsBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<ProductsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<ProductsBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        ProductsBean bean = getItem(position);
        // A fresh price adapter and layout manager are attached on each bind. A recycled holder
        // therefore shows the new product's prices, not those of the card it last held.
        priceAdapter=new GoodsPriceAdapter(bean.getPriceList(),context);
        holder.rv_grid.setLayoutManager(new LinearLayoutManager(context));
        holder.rv_grid.setAdapter(priceAdapter);
        holder.title.setText(bean.getName());
        // Relative picture paths are prefixed with NetworkConstants.IMG_SERVE, so "a.jpg" becomes
        // IMG_SERVE + "a.jpg". Values starting with "http", including "https", are used as they
        // are. A null pic throws.
        if (!bean.getPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.iv_pic, options);
        } else {
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_pic, options);
        }
        // "1" shows the on-sale label and a take-down button. Every other value, including "0",
        // shows the not-purchased label and a put-up button. A null isUp throws.
        if (bean.getIsUp().equals("1")){
            holder.tv_status.setText("销售中");
            holder.tv_up_and_down.setBackgroundResource(R.drawable.down_goods);
            holder.tv_up_and_down.setTextColor(context.getResources().getColor(R.color.project_main_color));
            holder.tv_up_and_down.setText("下架");
        }else {
            holder.tv_status.setText("未采购");
            holder.tv_up_and_down.setBackgroundResource(R.drawable.up_goods);
            holder.tv_up_and_down.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_up_and_down.setText("上架");
        }
        // The listener captures the bean and the position as they are at this bind; a later rebind
        // replaces it.
        holder.tv_up_and_down.setOnClickListener(new UpAndDown(bean, position));

        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    /**
     * Click handler for the toggle button that hands its captured product and position to the host
     * screen.
     */
    private class UpAndDown implements View.OnClickListener {
        private ProductsBean bean;
        private int position;

        public UpAndDown(ProductsBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            ((BuyGoods) context).upAndDown(bean, position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for positions at or past the end, which onBindViewHolder would then
     * dereference.
     */
    public ProductsBean getItem(int position) {
        if (position<list.size()){
            return list.get(position);
        }
        return null;
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pic;
        public TextView title;
        public TextView tv_status;
        public TextView tv_up_and_down;
        RecyclerView rv_grid;
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                // Width is set to the full display and height to three quarters of it. Integer
                // division runs first, so 1080 gives 270 * 3 = 810, and 1081 also gives 810.
                ViewGroup.LayoutParams linearParams = iv_pic.getLayoutParams();
                linearParams.width = App.getInstance().getDisplayWidth() ;
                linearParams.height = App.getInstance().getDisplayWidth() /4*3;
                iv_pic.setLayoutParams(linearParams);
                title = (TextView) view.findViewById(R.id.tv_title);
                tv_status = (TextView) view.findViewById(R.id.tv_status);
                tv_up_and_down = (TextView) view.findViewById(R.id.tv_up_and_down);
                rv_grid=(RecyclerView)view.findViewById(R.id.rv_grid);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        //为ViewHolder中的View设置点击事件
        this.mOnItemClickListener = listener;
    }


        /**
         * Flips "1" to "0" and any other value to "1". The index must be valid, because list.get
         * throws before the try block is reached.
         */
        public void updateItem(int i) {
        if (list.get(i).getIsUp().equals("1")){
            list.get(i).setIsUp("0");
        notifyDataSetChanged();
        }else {
            list.get(i).setIsUp("1");
            notifyDataSetChanged();
        }
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
