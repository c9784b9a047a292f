/*
 * Shows a paged list of orders filtered by a search term, a house id and a status taken from the
 * fragment arguments, and by a start and end time chosen with two date pickers. initView reads the
 * arguments, wires the time fields and builds the pickers, which also write the default time range
 * into those fields. initData, onFresh and onLoad send these values with a page number to
 * UserModule, and the answer comes back through successHandle or failedHandle tagged with GET_LIST
 * or GET_LIST_MORE. The first successful GET_LIST installs the adapter and registers the refresh
 * and load-more listeners, so those gestures only reach this class after that point.
 */
package com.privavo.slboss.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseFragment;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.slboss.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.adapter.OrderFindAdapter;
import com.privavo.slboss.module.main.bean.OrderFindBean;
import com.privavo.slboss.module.main.datapicker.CustomDatePicker;
import com.privavo.slboss.module.main.datapicker.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentOrderFindTwo extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /* 获取列表 */
    public static final int GET_LIST = 0;
    /* 获取列表(加载更多) */
    public static final int GET_LIST_MORE = 1;
    /**
     * Points at the most recently laid-out instance of this fragment, so other code can reach it
     * statically. Cleared when that instance is destroyed.
     */
    public static FragmentOrderFindTwo instance;
    // 时间选择器
    private CustomDatePicker mStartTimerPicker;
    private LinearLayout ll_order_null;
    private CustomDatePicker mEndTimerPicker;
    private TextView tv_end_time;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private List<OrderFindBean> orderList = new ArrayList<>();
    private OrderFindAdapter adapter;
    private TextView tv_time_start;
    /**
     * pageNum is the 1-based page last requested: initData and onFresh reset it to 1, onLoad
     * raises it by one, and failedHandle lowers it again when a load-more fails; pageCount is the
     * page size sent with every request.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Query filters copied from the arguments in initView; a missing key leaves the field null,
     * which also replaces the empty default of status.
     */
    public String search;
    public String houseId;
    public String status="";

    @Override
    public int getLayoutId() {
        // Records this object as instance each time the layout id is asked for, so the static
        // reference follows the latest fragment.
        instance = this;
        return R.layout.fragment_order_find;
    }

    @Override
    protected void initView(View view) {

         // Arguments must be set on the fragment before it is shown; these three values go
         // unchanged into every list request.
         search = getArguments().getString("search");
         houseId = getArguments().getString("houseId");
         status = getArguments().getString("status");
        tv_time_start = view.findViewById(R.id.tv_time_start);
        tv_end_time = view.findViewById(R.id.tv_end_time);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) view.findViewById(R.id.ll_order_null);



        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);

        // The pickers fill tv_time_start with the time one day back and tv_end_time with now, and
        // every request reads its range from those two texts.
        initTimerPicker();
        initEndTimerPicker();
    }

    @Override
    public void initData() {
        // Starts over at page 1; a GET_LIST answer replaces the whole list rather than appending
        // to it. onFresh sends the same request.
        pageNum = 1;
        UserModule.getInstance().getOrderFindList(new ResultHandler(GET_LIST),
                pageNum, pageCount, search, tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(),status,houseId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_end_time:
                mEndTimerPicker.show(tv_end_time.getText().toString());
                break;
            case R.id.tv_time_start:
                mStartTimerPicker.show(tv_time_start.getText().toString());
                break;
        }
    }
    /* 刷新 */
    private void onFresh() {
        pageNum = 1;
        UserModule.getInstance().getOrderFindList(new ResultHandler(GET_LIST),
                pageNum, pageCount, search, tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(),status,houseId);
    }

    /* 加载更多 */
    private void onLoad() {
        // Asks for the page after the last one requested, e.g. page 2 after the first load of 10
        // rows; if that request fails, failedHandle puts the number back to 1.
        pageNum += 1;
        UserModule.getInstance().getOrderFindList(new ResultHandler(GET_LIST_MORE),
                pageNum, pageCount, search, tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(),status,houseId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object object, int what) throws Exception {
        switch (what) {
            case GET_LIST:
                // A new first page ends the pull-to-refresh indicator, empties the previous list
                // object and then points orderList at the response.
                swipeToLoadLayout.setRefreshing(false);
                // 获取列表成功
                orderList.clear();
                orderList = (List<OrderFindBean>) object;
                if (orderList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // A fresh adapter is built for each first page, and refreshViewSetting attaches it
                // together with the layout manager and the listeners.
                adapter = new OrderFindAdapter(orderList, getActivity());
                // 刷新适配器
                refreshViewSetting();
                adapter.setOnItemClickListener(new OrderFindAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), OrderFindDetail.class);
                        Bundle bundle = new Bundle();
                        // The listener reads the orderList field when the row is clicked, so it
                        // takes that position from the current list and passes the entry to
                        // OrderFindDetail as a Serializable under the key bean.
                        bundle.putSerializable("bean", orderList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<OrderFindBean> orderBeanList = (ArrayList<OrderFindBean>) object;
                // Appends to the adapter built by the last GET_LIST; a load-more can only happen
                // after one, because the load-more listener is registered in refreshViewSetting.
                adapter.addData(orderBeanList);
                break;
        }

    }

    @Override
    protected void failedHandle(Object object, int what) {
        // Failures stop both loading indicators and leave the list as it is. A failed load-more
        // steps the page number back, so the next load-more asks for the same page again.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (what == GET_LIST_MORE) {
            pageNum -= 1;
        }
    }

    /**
     * Runs after every successful first page: it gives the RecyclerView a new vertical
     * LinearLayoutManager and the new adapter, and registers this fragment for the swipe layout's
     * refresh and load-more callbacks.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 滑到底部时加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void initTimerPicker() {
        // 通过时间戳初始化日期，毫秒级别
        String now = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, which fits in an int before it is
        // subtracted from the long clock value; the start field therefore defaults to the same
        // time on the previous day.
        String oneDayAgo = DateFormatUtils.long2Str(System.currentTimeMillis() - 24 * 60 * 60 * 1000, true);
        tv_time_start.setText(oneDayAgo);
        mStartTimerPicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The end text is parsed back with the same format flag that was used to write it;
                // a start equal to the end is accepted, and an accepted start reloads page 1.
                if (timestamp <= DateFormatUtils.str2Long(tv_end_time.getText().toString().trim(),true)) {
                    tv_time_start.setText(DateFormatUtils.long2Str(timestamp, true));
                    initData();
                } else {
                    T.showLong(getActivity(), "开始时间不能大于结束时间");
                }
            }
        }, "2015-05-15 00:00", now);
        mStartTimerPicker.setCancelable(true);
        mStartTimerPicker.setCanShowPreciseTime(true);
        mStartTimerPicker.setScrollLoop(true);
        mStartTimerPicker.setCanShowAnim(true);
    }

    private void initEndTimerPicker() {
        // 通过时间戳初始化日期，毫秒级别
        String now = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        // The end field defaults to the current time, which is also the picker's upper bound.
        tv_end_time.setText(now);
        mEndTimerPicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Three outcomes: a time after now leaves the field unchanged but still reloads
                // page 1 with the old range; a time at or after the start is written and reloads;
                // an earlier time only shows a message and keeps the old end.
                if (timestamp > System.currentTimeMillis()) {
                    T.showLong(getActivity(), "结束时间不能大于当前时间");
                    initData();
                } else if (timestamp >= DateFormatUtils.str2Long(tv_time_start.getText().toString().trim(),true)) {
                    tv_end_time.setText(DateFormatUtils.long2Str(timestamp, true));
                    initData();
                } else {
                    T.showLong(getActivity(), "结束时间不能小于开始时间");
                }

            }
        }, "2015-05-15 00:00", now);
        mEndTimerPicker.setCancelable(true);
        mEndTimerPicker.setCanShowPreciseTime(true);
        mEndTimerPicker.setScrollLoop(true);
        mEndTimerPicker.setCanShowAnim(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        // Releases both pickers together with the fragment; null if the view was never built.
        if (mStartTimerPicker != null) {
            mStartTimerPicker.onDestroy();
            mEndTimerPicker.onDestroy();
        }
    }
}
