/*
 * Shows order statistics for one row picked on the OrderStatistics screen, over a time range that
 * starts as the one passed in and can be changed with two date pickers. onCreate reads the row and
 * the range from the intent extras before initView and initData run, because both of them use
 * these values. The first load, pull-to-refresh, picker changes and onLoad all call
 * getStoreroomOrderStatisticsList with the two trimmed time texts and the row's house id. These
 * requests carry no page number and are tagged GET_LIST, so each result replaces the whole list.
 * onLoadMore only ends the load-more indicator.
 */
package com.privavo.slboss.module.main;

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
import com.privavo.slboss.module.main.adapter.OrderStatisticsDetailAdapter;
import com.privavo.slboss.module.main.bean.OrderStatisticsBean;
import com.privavo.slboss.module.main.bean.OrderStatisticsDetailsBean;
import com.privavo.slboss.module.main.datapicker.CustomDatePicker;
import com.privavo.slboss.module.main.datapicker.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单统计详情
 */
public class OrderStatisticsDetail extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener {

    // 定义常量
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private TextView tv_top_title;

    private LinearLayout ll_title_left;
    private TextView tv_time_start;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    private OrderStatisticsDetailAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Rows of the latest response, cleared and refilled on each GET_LIST success.
     */
    private List<OrderStatisticsDetailsBean.ListBean> delivererList = new ArrayList<>();
    public static OrderStatisticsDetail instance;
    private TextView tv_end_time;
    private CustomDatePicker mStartTimerPicker;
    private CustomDatePicker mEndTimerPicker;
    /**
     * Range strings received from the previous screen, used only to seed the two time fields.
     */
    private String start_time, end_time;
    /**
     * The row chosen on the previous screen. Its name becomes the title and its house id is sent
     * with every request.
     */
    private OrderStatisticsBean.ListBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = OrderStatisticsDetail.this;
        setContentView(R.layout.order_statistics_detial);
        start_time = getIntent().getStringExtra("start_time");
        end_time = getIntent().getStringExtra("end_time");
        // This activity expects the "bean" extra, as set by OrderStatistics.toDetail, because
        // initData reads its name and house id without a check.
        bean = (OrderStatisticsBean.ListBean) getIntent().getSerializableExtra("bean");
        // initView must run before initData because it fills the time fields that initData sends.
        initView();
        initData();
    }

    private void initView() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);

        initTimerPicker();
        initEndTimerPicker();

    }

    private void initData() {
        // The title is set again on every reload, even though the row never changes.
        tv_top_title.setText(bean.getName());
        UserModule.getInstance().getStoreroomOrderStatisticsList(new ResultHandler(GET_LIST),
                tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(), bean.getHouseId());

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
        UserModule.getInstance().getStoreroomOrderStatisticsList(new ResultHandler(GET_LIST),
                tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(),
                bean.getHouseId());
    }

    /**
     * Sends the same full-list request as onFresh, tagged GET_LIST, so its result replaces the
     * rows rather than appending to them.
     */
    private void onLoad() {
        UserModule.getInstance().getStoreroomOrderStatisticsList(new ResultHandler(GET_LIST),
                tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(), bean.getHouseId());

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
                // Clearing first makes each response replace the earlier rows.
                delivererList.clear();
                OrderStatisticsDetailsBean info = (OrderStatisticsDetailsBean) result;
                delivererList.addAll(info.getList());

                // An empty result hides the list and shows the empty-state layout.
                if (delivererList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }

                // A new adapter is built for each response and bound again in refreshViewSetting.
                adapter = new OrderStatisticsDetailAdapter(delivererList, OrderStatisticsDetail.this, info);
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                OrderStatisticsDetailsBean infoMore = (OrderStatisticsDetailsBean) result;
                ArrayList<OrderStatisticsDetailsBean.ListBean> moreRows = new ArrayList<>();
                moreRows.addAll(infoMore.getList());
                adapter.addData(moreRows);
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int resultCode) {
        // Both indicators are stopped, and there is no page counter to roll back here.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Attaches the layout manager, the new adapter and all listeners again after each response.
     */
    private void refreshViewSetting() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reaching the bottom while idle switches the layout into its load-more state.
                // onLoadMore, the load-more callback registered above, only clears that state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // No further data is requested here, and the indicator is simply turned off.
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Indicators are stopped on pause so none stays shown while the screen is hidden.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    /**
     * 展示时间选择
     */
    private void initTimerPicker() {
        String now = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        String oneDayAgo = DateFormatUtils.long2Str(System.currentTimeMillis() - 24 * 60 * 60 * 1000, true);
        // The start field shows the range passed in, not the one-day-ago time computed above.
        tv_time_start.setText(start_time);
        mStartTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // A start at or before the end is shown and reloads the list, while a later one
                // only shows a message.
                if (timestamp <= DateFormatUtils.str2Long(tv_end_time.getText().toString().trim(), true)) {
                    tv_time_start.setText(DateFormatUtils.long2Str(timestamp, true));
                    initData();
                } else {
                    T.showLong(OrderStatisticsDetail.this, "开始时间不能大于结束时间");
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
        // The end field likewise starts from the passed-in end rather than from now.
        tv_end_time.setText(end_time);
        mEndTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {

                // An end past the current clock keeps the old end text and shows a message, but
                // the list is still reloaded with the unchanged range.
                if (timestamp > System.currentTimeMillis()) {
                    T.showLong(OrderStatisticsDetail.this, "结束时间不能大于当前时间");
                    initData();
                } else if (timestamp >= DateFormatUtils.str2Long(tv_time_start.getText().toString()
                        .trim(), true)) {
                    // An end at or after the start is accepted and reloads the list, while an
                    // earlier one only shows a message.
                    tv_end_time.setText(DateFormatUtils.long2Str(timestamp, true));
                    initData();
                } else {
                    T.showLong(OrderStatisticsDetail.this, "结束时间不能小于开始时间");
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
        // Both pickers are released with the screen, and the static instance is cleared only if it
        // still points to this activity.
        mStartTimerPicker.onDestroy();
        mEndTimerPicker.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

}
