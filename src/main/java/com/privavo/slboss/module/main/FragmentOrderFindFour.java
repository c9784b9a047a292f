/*
 * Shows a paged list of orders fetched through UserModule and filtered by search text, house id,
 * status and a start-to-end time window. initView reads the three filters from the fragment
 * arguments, wires the views, and builds two date pickers that also fill the time views with
 * defaults (one day ago to now). initData, pull-to-refresh and every accepted picker choice
 * request page 1 as GET_LIST, while load-more requests the next page as GET_LIST_MORE.
 * successHandle then either rebuilds the adapter from the reply or appends to it, and failedHandle
 * rolls the shared pageNum back. The static instance field exposes the most recently built
 * fragment.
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

public class FragmentOrderFindFour extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private TextView tv_time_start;
    private TextView tv_end_time;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private OrderFindAdapter adapter;
    private List<OrderFindBean> orderList = new ArrayList<>();
    private CustomDatePicker mStartTimerPicker, mEndTimerPicker;
    /**
     * Request codes handed to ResultHandler and returned as reqCode, telling a first-page reload
     * (GET_LIST) apart from an appended page (GET_LIST_MORE).
     */
    public final static int GET_LIST = 0;
    private LinearLayout ll_order_null;
    public final static int GET_LIST_MORE = 1;
    /**
     * pageNum is the 1-based page last requested; pageCount is the page size of 10 sent with every
     * request.
     */
    int pageNum = 1, pageCount = 10;
    /**
     * All three are overwritten in initView from the arguments, so the "" default for status does
     * not survive; Bundle.getString gives null for an absent key.
     */
    public String status = "", search, houseId;
    /**
     * Set each time getLayoutId runs, so it points at the most recently built instance of this
     * fragment; cleared when that instance is destroyed.
     */
    public static FragmentOrderFindFour instance;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.fragment_order_find;
    }

    @Override
    protected void initView(View rootView) {
        // These filters are sent unchanged with every list request from this fragment.
        search = getArguments().getString("search");
        houseId = getArguments().getString("houseId");
        status = getArguments().getString("status");
        tv_time_start = (TextView) rootView.findViewById(R.id.tv_time_start);
        tv_end_time = (TextView) rootView.findViewById(R.id.tv_end_time);
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) rootView.findViewById(R.id.ll_order_null);

        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);

        // Both pickers also write the default text into the two time views that every request
        // reads, so they must run before any list request.
        initTimerPicker();
        initEndTimerPicker();

    }

    @Override
    public void initData() {

        // Resetting to page 1 makes the GET_LIST reply replace the list, and later load-mores
        // count up from here.
        pageNum = 1;
        // The time bounds are sent as the trimmed text of the two views, in the format
        // DateFormatUtils.long2Str writes.
        UserModule.getInstance().getOrderFindList(new ResultHandler(GET_LIST), pageNum, pageCount, search, tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(), status, houseId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_start:
                // Each picker opens at the time currently shown in its view.
                mStartTimerPicker.show(tv_time_start.getText().toString());
                break;
            case R.id.tv_end_time:
                mEndTimerPicker.show(tv_end_time.getText().toString());
                break;
        }
    }

    //刷新事件
    private void onFresh() {
        pageNum = 1;
        //网络请求
        UserModule.getInstance().getOrderFindList(new ResultHandler(GET_LIST), pageNum, pageCount, search, tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(), status, houseId);

    }

    //加载更多
    private void onLoad() {
        // Incremented before the request, so with pageNum at 1 the first load-more asks for page
        // 2; failedHandle undoes this if that request fails.
        pageNum = pageNum + 1;
        //网络请求
        UserModule.getInstance().getOrderFindList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, search, tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(), status, houseId);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object msg, int reqCode) throws Exception {
        switch (reqCode) {
            case GET_LIST:
                // Stops the pull-to-refresh spinner, then takes the reply as the whole new list.
                swipeToLoadLayout.setRefreshing(false);
                orderList.clear();
                // msg is cast unchecked; the item click listener below reads this same field, so a
                // click position indexes the list from the last GET_LIST reply.
                orderList = (List<OrderFindBean>) msg;
                // An empty reply shows ll_order_null and hides the list layout; a non-empty one
                // does the reverse.
                if (orderList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                //加载adapter
                adapter = new OrderFindAdapter(orderList, getActivity());
                refreshViewSetting();
                adapter.setOnItemClickListener(new OrderFindAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), OrderFindDetail.class);
                        Bundle bundle = new Bundle();
                        // The clicked bean goes to OrderFindDetail as a Serializable extra under
                        // the key "bean".
                        bundle.putSerializable("bean", orderList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                break;
            case GET_LIST_MORE:
                // Stops the load-more indicator and appends the page through the adapter;
                // orderList itself is not reassigned here.
                swipeToLoadLayout.setLoadingMore(false);
                List<OrderFindBean> listBean = (ArrayList<OrderFindBean>) msg;
                adapter.addData(listBean);
                break;

            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object msg, int reqCode) {
        // swipeToLoadLayout is assigned only in initView, so this guard covers a failure reported
        // before the views exist.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        // A failed load-more steps the page number back, so the next load-more asks for it again.
        if (reqCode == GET_LIST_MORE) {
            pageNum = pageNum - 1;
        }
    }


    /**
     * 刷新组件的设定
     */
    private void refreshViewSetting() {
        // Runs on every GET_LIST success, replacing the layout manager and adapter each time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //下拉刷新监听
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        /**
         * 自动滚动到底部触发继续加载，为swipeToLoadLayout实现
         */
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling settles and the list cannot move further down (direction 1),
                // load-more is switched on in swipeToLoadLayout, whose load-more listener is this
                // fragment.
                if (!ViewCompat.canScrollVertically(recyclerView, 1) && (newState == RecyclerView.SCROLL_STATE_IDLE)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }

            }
        });
    }

    //加载事件
    @Override
    public void onLoadMore() {
        // Both listener callbacks only forward to the private onLoad and onFresh.
        onLoad();
    }

    //刷新事件
    @Override
    public void onRefresh() {
        onFresh();
    }

    //取消刷新
    @Override
    public void onPause() {
        super.onPause();
        // Turns off any spinner still showing when the fragment pauses.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    private void initTimerPicker() {
        String now = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms (one day), which fits in an int, is subtracted from
        // the current time; the start view defaults to that value.
        String oneDayAgo = DateFormatUtils.long2Str(System.currentTimeMillis() - 24 * 60 * 60 * 1000, true);
        tv_time_start.setText(oneDayAgo);
        mStartTimerPicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // A start is accepted only if it is not later than the shown end; equal times
                // pass. With the end at 10:00, choosing 10:00 reloads, choosing 10:01 shows a
                // toast, and the old start and list stay.
                if (timestamp <= DateFormatUtils.str2Long(tv_end_time.getText().toString().trim(), true)) {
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
        String now = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        tv_end_time.setText(now);
        mEndTimerPicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // A choice later than the current time shows a toast and reloads with the
                // unchanged window; the end view keeps its old text.
                if (timestamp > System.currentTimeMillis()) {
                    T.showLong(getActivity(), "结束时间不能大于当前时间");
                    initData();
                } else {
                    // Otherwise the end must be at or after the shown start; equal times pass, and
                    // an earlier one only shows a toast with no request.
                    if (timestamp >= DateFormatUtils.str2Long(tv_time_start.getText().toString().trim(), true)) {
                        tv_end_time.setText(DateFormatUtils.long2Str(timestamp, true));
                        initData();
                    } else {
                        T.showLong(getActivity(), "结束时间不能小于开始时间");
                    }
                }
            }
        }, "2015-05-15 00:00", now);
        mEndTimerPicker.setCancelable(true);
        mEndTimerPicker.setCanShowPreciseTime(true);
        mEndTimerPicker.setScrollLoop(true);
        // Set up like the start picker, except that animation is off.
        mEndTimerPicker.setCanShowAnim(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if it still refers to this object, so destroying an older fragment leaves a
        // newer one's reference in place.
        if (instance == this) {
            instance = null;
        }
        // Remember to call the onDestroy()! The pickers are null if the view was never built.
        if (mStartTimerPicker != null) {
            mStartTimerPicker.onDestroy();
            mEndTimerPicker.onDestroy();
        }
    }
}
