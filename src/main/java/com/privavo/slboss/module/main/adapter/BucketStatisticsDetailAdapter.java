/*
 * Builds the list of a bucket statistics detail screen, with one bucket_statistics_detail_item row
 * per ListBean. Each row shows the entry's name and user name and two nested vertical lists. The
 * first is the given house's HList and is the same in every row, and the second is that entry's
 * own SList. The outer list can be replaced with setData or extended with addData. A row click
 * reaches the optional OnItemClickListener with the position stored in the row's tag.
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
import com.privavo.slboss.module.main.bean.BucketStatisticsBean;
import com.privavo.slboss.module.main.bean.BucketStatisticsDetailsBean;

import java.util.List;

public class BucketStatisticsDetailAdapter extends RecyclerView.Adapter<BucketStatisticsDetailAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<BucketStatisticsDetailsBean.ListBean> list;
    /**
     * Stored at construction but not read by any method here.
     */
    private BucketStatisticsDetailsBean detailsBean;
    /**
     * The house whose HList is shown in the first nested list of every row.
     */
    private BucketStatisticsBean.HouseListBean houseBean;
    private Context context;
    private BucketAllHouseStatisticsAdapter adapter;
    private BucketAllDetailHouseStatisticsAdapter houseAdapter;
    private DisplayImageOptions options;
    /**
     * Null until setOnItemClickListener is called, and clicks do nothing before then.
     */
    private BucketStatisticsDetailAdapter.OnItemClickListener mOnItemClickListener = null;

    public BucketStatisticsDetailAdapter(List<BucketStatisticsDetailsBean.ListBean> list, Context context, BucketStatisticsDetailsBean detailsBean, BucketStatisticsBean.HouseListBean houseBean) {
        this.list = list;
        this.context = context;
        this.detailsBean = detailsBean;
        this.houseBean = houseBean;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Replaces only the outer entries; houseBean and detailsBean are unchanged.
     */
    public void setData(List<BucketStatisticsDetailsBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<BucketStatisticsDetailsBean.ListBean> list) {
        // Adds to the same list object the caller supplied, which then grows as well.
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag carries the position from the most recent bind, so it matches the row the
            // view now shows.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public BucketStatisticsDetailAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.bucket_statistics_detail_item, parent, false);
        BucketStatisticsDetailAdapter.SimpleAdapterViewHolder viewHolder = new BucketStatisticsDetailAdapter.SimpleAdapterViewHolder(view, true);
        // One listener covers all rows, which are told apart only by the tag.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BucketStatisticsDetailAdapter.SimpleAdapterViewHolder holder, int position) {
        BucketStatisticsDetailsBean.ListBean bean = getItem(position);
        // The hint block appears only above the first row and is hidden again on recycled views at
        // later positions.
        if (position == 0) {
            holder.ll_top_hint.setVisibility(View.VISIBLE);
        } else {
            holder.ll_top_hint.setVisibility(View.GONE);
        }

        holder.tv_send_name.setText(bean.getName());
        // The second text field is filled from getUserName.
        holder.tv_send_phone.setText(bean.getUserName());

        // Both nested adapters are recreated on each bind, and these fields end up holding the
        // ones for the last row bound.
        adapter = new BucketAllHouseStatisticsAdapter(houseBean.getHList(), context);
        holder.rv_grid.setLayoutManager(new LinearLayoutManager(context));
        holder.rv_grid.setAdapter(adapter);

        // Each row's second list is its own SList, so for example position 1 shows the SList of
        // the second ListBean.
        houseAdapter = new BucketAllDetailHouseStatisticsAdapter(bean.getSList(), context);
        holder.rv_grid_two.setLayoutManager(new LinearLayoutManager(context));
        holder.rv_grid_two.setAdapter(houseAdapter);

        //将position存储在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public BucketStatisticsDetailsBean.ListBean getItem(int position) {
        // Positions at or past the end give null.
        if (position < list.size())
            return list.get(position);
        return null;
    }

    /**
     * Replaces any earlier listener. Only one can be registered at a time.
     */
    public void setOnItemClickListener(BucketStatisticsDetailAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_send_name, tv_send_phone;
        private LinearLayout ll_top_hint;
        private RecyclerView rv_grid, rv_grid_two;

        public SimpleAdapterViewHolder(View view, boolean initViews) {
            super(view);
            // onCreateViewHolder always passes true, so each holder looks up its five views once.
            if (initViews) {
                ll_top_hint = (LinearLayout) view.findViewById(R.id.ll_top_hint);
                tv_send_name = (TextView) view.findViewById(R.id.tv_send_name);
                tv_send_phone = (TextView) view.findViewById(R.id.tv_send_phone);
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                rv_grid_two = (RecyclerView) view.findViewById(R.id.rv_grid_two);
            }
        }
    }
}
