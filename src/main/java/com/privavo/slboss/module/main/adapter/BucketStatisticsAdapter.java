/*
 * Builds the outer list of a bucket statistics screen, with one bucket_statistics_item row per
 * HouseListBean. Each row shows the house name and two nested vertical lists. The first is built
 * from statisticsBean's overall list and is the same in every row, and the second comes from that
 * house's own entries. Tapping a row's ll_tip area hands the row's bean and position to the
 * hosting BucketStatistics screen, while tapping the row itself goes to the optional
 * OnItemClickListener through the position kept in the view tag.
 */
package com.privavo.slboss.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.slboss.R;
import com.privavo.slboss.module.main.BucketStatistics;
import com.privavo.slboss.module.main.bean.BucketStatisticsBean;

import java.util.List;

public class BucketStatisticsAdapter extends RecyclerView.Adapter<BucketStatisticsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<BucketStatisticsBean.HouseListBean> list;
    /**
     * Source of the overall list shown in every row's first nested list.
     */
    private BucketStatisticsBean statisticsBean;
    private Context context;
    /**
     * Overwritten on each bind, so these two fields refer to the nested adapters of the last row
     * bound.
     */
    private BucketAllStatisticsAdapter adapter;
    private BucketAllHouseStatisticsAdapter houseAdapter;
    private DisplayImageOptions options;
    /**
     * Null until set, and row clicks are ignored while it is null.
     */
    private BucketStatisticsAdapter.OnItemClickListener mOnItemClickListener = null;

    public BucketStatisticsAdapter(List<BucketStatisticsBean.HouseListBean> list, Context context, BucketStatisticsBean statisticsBean) {
        this.list = list;
        this.context = context;
        this.statisticsBean = statisticsBean;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Only the outer list is replaced; statisticsBean still comes from the constructor, so the nested
     * totals stay as first given.
     */
    public void setData(List<BucketStatisticsBean.HouseListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<BucketStatisticsBean.HouseListBean> list) {
        // Appends to the held list object, which is the same one the caller passed in.
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Uses the position stored at the latest bind, which stays right after recycling.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public BucketStatisticsAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.bucket_statistics_item, parent, false);
        BucketStatisticsAdapter.SimpleAdapterViewHolder viewHolder = new BucketStatisticsAdapter.SimpleAdapterViewHolder(view, true);
        // The whole row goes to onClick, but ll_tip gets its own listener in onBindViewHolder.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BucketStatisticsAdapter.SimpleAdapterViewHolder holder, int position) {
        BucketStatisticsBean.HouseListBean bean = getItem(position);
        // Only the first row shows the top hint block, and it is hidden again when that view is
        // recycled for a later row.
        if(position == 0){
            holder.ll_top_hint.setVisibility(View.VISIBLE);
        }else{
            holder.ll_top_hint.setVisibility(View.GONE);
        }

        holder.tv_tip.setText(bean.getHouseName());

        // A new nested adapter is made on every bind, so a recycled row never keeps the previous
        // row's data.
        adapter = new BucketAllStatisticsAdapter(statisticsBean.getAllList(),context);
        holder.rv_grid.setLayoutManager(new LinearLayoutManager(context));
        holder.rv_grid.setAdapter(adapter);

        // Each row's second list comes from its own bean. For example, row 2 shows the HList of
        // the third HouseListBean.
        houseAdapter = new BucketAllHouseStatisticsAdapter(bean.getHList(),context);
        holder.rv_grid_two.setLayoutManager(new LinearLayoutManager(context));
        holder.rv_grid_two.setAdapter(houseAdapter);

        // A new listener per bind captures this row's bean and position, so it does not depend on
        // the view tag.
        holder.ll_tip.setOnClickListener(new ToStatisticsDetail(bean, position));

        //将position存储在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public BucketStatisticsBean.HouseListBean getItem(int position) {
        if (position < list.size())
            return list.get(position);
        return null;
    }

    public void setOnItemClickListener(BucketStatisticsAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Passes one house's bean and row position to the screen that shows the detail view.
     */
    private class ToStatisticsDetail implements View.OnClickListener {
        private BucketStatisticsBean.HouseListBean bean;
        private int position;

        public ToStatisticsDetail(BucketStatisticsBean.HouseListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        /**
         * The context must be a BucketStatistics, because it is cast to that type on every tap.
         */
        @Override
        public void onClick(View v) {
            ((BucketStatistics) context).toDetail(bean, position);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rv_grid, rv_grid_two;
        private LinearLayout ll_tip, ll_top_hint;
        public TextView tv_tip;

        public SimpleAdapterViewHolder(View view, boolean initViews) {
            super(view);
            // onCreateViewHolder always passes true, so the five views are found once per holder.
            if (initViews) {
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                rv_grid_two = (RecyclerView) view.findViewById(R.id.rv_grid_two);
                ll_tip = (LinearLayout) view.findViewById(R.id.ll_tip);
                ll_top_hint = (LinearLayout) view.findViewById(R.id.ll_top_hint);
                tv_tip = (TextView) view.findViewById(R.id.tv_tip);
            }
        }
    }
}
