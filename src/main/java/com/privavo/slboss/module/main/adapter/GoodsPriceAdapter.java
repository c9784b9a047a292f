/*
 * Renders one product's price entries, each showing a spec, a purchase price and a retail price
 * formatted to two decimals, with at most nine rows shown. GoodsAdapter builds a new instance for
 * each product card it binds. Row clicks follow the same pattern as the other adapters: the
 * position stored in the row's tag is passed to the registered listener.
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
import com.privavo.slboss.module.main.bean.ProductsBean;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsPriceAdapter extends RecyclerView.Adapter<GoodsPriceAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<ProductsBean.PriceListBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;
    public GoodsPriceAdapter(List<ProductsBean.PriceListBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<ProductsBean.PriceListBean> list) {
        this.list = list;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_price_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        // Uses list.get directly rather than getItem, so any position must already be within the
        // list.
        ProductsBean.PriceListBean bean = list.get(position);
        holder.tv_spec.setText("规格:" + bean.getSpec());
        // The price strings are parsed as doubles and printed with two decimals, so "12.5" shows
        // as "12.50". A null or non-numeric value throws. DecimalFormat uses the default locale's
        // decimal separator.
        holder.tv_price.setText("进货价:¥" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getBuyPrice())));
        holder.tv_sale_price.setText("零售价:¥" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {

        // Caps the rows at nine; entries from the tenth on are kept but never bound.
        if (list.size() > 9) {
            return 9;
        }
        return list.size();
    }

    /**
     * Returns null for positions at or past the end.
     */
    public ProductsBean.PriceListBean getItem(int position) {
        if (position<list.size()){
            return list.get(position);
        }
        return null;
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_spec, tv_price, tv_sale_price;

        /**
         * With isItem false, all three text views stay null.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_sale_price = (TextView) view.findViewById(R.id.tv_sale_price);
                tv_spec = (TextView) view.findViewById(R.id.tv_spec);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        //为ViewHolder中的View设置点击事件
        this.mOnItemClickListener = listener;
    }


}
