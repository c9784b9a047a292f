/*
 * Shows a paged list of order statistics for a start–end time range chosen with two date pickers.
 * initData, onFresh and onLoad all call getOrderStatisticsList with the trimmed texts of both time
 * fields plus pageNum and pageSize. Each call tags its ResultHandler with GET_LIST for a first
 * page or GET_LIST_MORE for an appended one, and successHandle and failedHandle branch on that
 * tag. pageNum, ifLoad and storeroomList carry paging state between these calls. initView must run
 * before any request because it fills both time fields, and toDetail passes a row and the current
 * range to OrderStatisticsDetail.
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
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.slboss.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.adapter.OrderStatisticsAdapter;
import com.privavo.slboss.module.main.bean.OrderStatisticsBean;
import com.privavo.slboss.module.main.datapicker.CustomDatePicker;
import com.privavo.slboss.module.main.datapicker.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单统计
 */
public class OrderStatistics extends BaseActivity implements View.OnClickListener, OnRefreshListener,
        OnLoadMoreListener {

    // 定义常量
    public static final int GET_LIST = 0;
    /**
     * Tag for a follow-up page that is appended to the list, while GET_LIST marks a first page
     * that replaces it.
     */
    public static final int GET_LIST_MORE = 1;

    private LinearLayout ll_title_left;
    private TextView tv_time_start;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    private OrderStatisticsAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Rows of the latest first page. The list is cleared and refilled on each GET_LIST success and
     * passed to a new adapter, while later pages reach the adapter through addData.
     */
    private List<OrderStatisticsBean.ListBean> storeroomList = new ArrayList<>();
    /**
     * One-based page number. initData and onFresh reset it to 1, onLoad raises it, and a failed
     * load-more lowers it again.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    public static OrderStatistics instance;
    /**
     * Becomes 1 once a load-more page returns fewer than pageSize rows, and goes back to 0 on
     * every first-page request.
     */
    private int ifLoad = 0;// 0表示可加载、1表示不可加载
    private TextView tv_end_time;
    private CustomDatePicker mStartTimerPicker;
    private CustomDatePicker mEndTimerPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This static reference lets other classes reach the live screen. It is overwritten by
        // each new instance and cleared when that instance is destroyed.
        instance = OrderStatistics.this;
        setContentView(R.layout.order_statistics);
        initView();
        initData();
    }

    private void initView() {

        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);

        // The start field is set to one day ago and the end field to now, so the first request
        // covers the last 24 hours.
        initTimerPicker();
        initEndTimerPicker();

    }

    private void initData() {
        ifLoad = 0;
        pageNum = 1;
        UserModule.getInstance().getOrderStatisticsList(new ResultHandler(GET_LIST),
                tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(),
                pageNum, pageSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_time_start:
                mStartTimerPicker.show(tv_time_start.getText().toString());
                break;
            case R.id.tv_end_time:
                mEndTimerPicker.show(tv_end_time.getText().toString());
                break;

        }
    }

    private void onFresh() {
        ifLoad = 0;
        pageNum = 1;
        UserModule.getInstance().getOrderStatisticsList(new ResultHandler(GET_LIST),
                tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(),
                pageNum, pageSize);
    }

    /**
     * Fetches the next page only while ifLoad is 0. For example, after pages 1 and 2 have loaded,
     * pageNum becomes 3 and the request is tagged GET_LIST_MORE.
     */
    private void onLoad() {

        if (ifLoad == 0) {
            pageNum++;
            UserModule.getInstance().getOrderStatisticsList(new ResultHandler(GET_LIST_MORE),
                    tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(),
                    pageNum, pageSize);
        } else {
            // There are no further pages, so only the loading indicator is stopped and no request
            // is sent.
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object result, int resultCode) throws Exception {
        switch (resultCode) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // Clearing first makes a refresh or a new time range replace the rows instead of
                // adding to them.
                storeroomList.clear();
                OrderStatisticsBean info = (OrderStatisticsBean) result;
                storeroomList.addAll(info.getList());
                // An empty result hides the list and shows the empty-state layout instead.
                if (storeroomList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // A new adapter is built for every first page, so refreshViewSetting has to bind
                // it to the RecyclerView again.
                adapter = new OrderStatisticsAdapter(storeroomList, OrderStatistics.this, info);
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                OrderStatisticsBean infoMore = (OrderStatisticsBean) result;
                // With pageSize 10, a page of 7 rows stops further loading. A last page of exactly
                // 10 rows leaves ifLoad at 0, so one more request is sent and its empty result
                // sets ifLoad to 1.
                if (infoMore.getList().size() < pageSize) {
                    ifLoad = 1;
                }
                ArrayList<OrderStatisticsBean.ListBean> moreRows = new ArrayList<>();
                moreRows.addAll(infoMore.getList());
                adapter.addData(moreRows);
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int resultCode) {
        // Both indicators are stopped, since either a refresh or a load-more may have failed.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        // The failed page is asked for again by the next load-more.
        if (resultCode == GET_LIST_MORE) {
            pageNum--;
        }
    }

    private void refreshViewSetting() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot move further down, the layout is
                // switched into its load-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    /**
     * Load-more callback registered in refreshViewSetting. onLoad decides whether a request is
     * actually sent.
     */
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
        // Indicators are stopped on pause so none is left spinning while the screen is hidden.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Opens the detail screen for one row. OrderStatisticsDetail reads the row from the "bean"
     * extra and the range from "start_time" and "end_time".
     */
    public void toDetail(OrderStatisticsBean.ListBean bean, int position) {
        Intent intent = new Intent(OrderStatistics.this, OrderStatisticsDetail.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);

        intent.putExtra("start_time", tv_time_start.getText().toString().trim());
        intent.putExtra("end_time", tv_end_time.getText().toString().trim());

        startActivity(intent);
    }

    /**
     * 展示时间选择
     */
    private void initTimerPicker() {
        String now = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        // 24 * 60 * 60 * 1000 is 86,400,000 milliseconds, one day, and this still fits in an int
        // before it is subtracted from the long clock value.
        String oneDayAgo = DateFormatUtils.long2Str(System.currentTimeMillis() - 24 * 60 * 60 * 1000, true);
        tv_time_start.setText(oneDayAgo);
        mStartTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // A start equal to the end is accepted. An accepted start reloads the list from
                // page 1 through initData.
                if (timestamp <= DateFormatUtils.str2Long(tv_end_time.getText().toString().trim(), true)) {
                    tv_time_start.setText(DateFormatUtils.long2Str(timestamp, true));
                    initData();
                } else {
                    T.showLong(OrderStatistics.this, "开始时间不能大于结束时间");
                }

            }

        }, "2015-05-15 00:00", now);

        // 允许点击屏幕或物理返回键关闭
        mStartTimerPicker.setCancelable(true);
        //显示时和分
        mStartTimerPicker.setCanShowPreciseTime(true);
        //允许循环滚动
        mStartTimerPicker.setScrollLoop(true);
        //允许滚动动画
        mStartTimerPicker.setCanShowAnim(true);
    }

    /**
     * 展示时间选择
     */
    private void initEndTimerPicker() {
        String now = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        tv_end_time.setText(now);
        mEndTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {

                // An end later than the current clock keeps the old end text and shows a message,
                // but the list is still reloaded with the unchanged range.
                if (timestamp > System.currentTimeMillis()) {
                    T.showLong(OrderStatistics.this, "结束时间不能大于当前时间");
                    initData();
                } else if (timestamp >= DateFormatUtils.str2Long(tv_time_start.getText().toString().trim(), true)) {
                    tv_end_time.setText(DateFormatUtils.long2Str(timestamp, true));
                    initData();
                } else {
                    T.showLong(OrderStatistics.this, "结束时间不能小于开始时间");
                }
            }

        }, "2015-05-15 00:00", now);

        // 允许点击屏幕或物理返回键关闭
        mEndTimerPicker.setCancelable(true);
        //显示时和分
        mEndTimerPicker.setCanShowPreciseTime(true);
        //允许循环滚动
        mEndTimerPicker.setScrollLoop(true);
        //不显示滚动动画
        mEndTimerPicker.setCanShowAnim(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStartTimerPicker.onDestroy();
        mEndTimerPicker.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

}
