/*
 * Shows per-deliverer bucket figures for one storeroom, which arrives as the serializable "bean"
 * extra and is read before initView and initData run. Every request goes through
 * UserModule.getSendBucketSum with the storeroom's house id and a GET_LIST handler, so refresh
 * reloads the whole list instead of paging, and load-more only stops its spinner. Each GET_LIST
 * reply refills delivererList and builds a new adapter from the list, the reply and the storeroom
 * row; refreshViewSetting then attaches the adapter and listeners again. The static instance is
 * cleared in onDestroy.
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
import com.privavo.slboss.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.slboss.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.adapter.BucketStatisticsDetailAdapter;
import com.privavo.slboss.module.main.bean.BucketStatisticsBean;
import com.privavo.slboss.module.main.bean.BucketStatisticsDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class BucketStatisticsDetail extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static BucketStatisticsDetail instance;
    private LinearLayout ll_title_left;
    private TextView tv_time_start;
    private TextView tv_end_time;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private BucketStatisticsDetailAdapter adapter;
    private LinearLayout ll_order_null;
    private List<BucketStatisticsDetailsBean.ListBean> delivererList = new ArrayList<>();
    /**
     * The storeroom row passed from BucketStatistics; it must not be null, since initData reads
     * its name and id right away.
     */
    private BucketStatisticsBean.HouseListBean bean;
    private TextView tv_top_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.bucket_statistics_detial);
        // Read before initData, which needs it for the title and the request.
        bean = (BucketStatisticsBean.HouseListBean) getIntent().getSerializableExtra("bean");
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
    }

    private void initData() {
        tv_top_title.setText(bean.getHouseName());
        UserModule.getInstance().getSendBucketSum(new ResultHandler(GET_LIST), bean.getHouseId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_title_left:
                finish();
                break;
        }
    }

    private void onFresh() {
        UserModule.getInstance().getSendBucketSum(new ResultHandler(GET_LIST), bean.getHouseId());
    }

    /**
     * Sends the same request as onFresh, with no page argument.
     */
    private void onLoad() {
        UserModule.getInstance().getSendBucketSum(new ResultHandler(GET_LIST), bean.getHouseId());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object data, int actionId) throws Exception {
        // This local hides the storeroom field, which is why the adapter call below names the
        // field as this.bean.
        BucketStatisticsDetailsBean bean;
        switch (actionId) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                delivererList.clear();
                bean = (BucketStatisticsDetailsBean) data;
                delivererList.addAll(bean.getList());
                if (delivererList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // The adapter gets the deliverer list, this screen, the whole reply and the
                // storeroom row.
                adapter = new BucketStatisticsDetailAdapter(delivererList,  BucketStatisticsDetail.this, bean,this.bean);
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                bean = (BucketStatisticsDetailsBean) data;
                ArrayList<BucketStatisticsDetailsBean.ListBean> moreList = new ArrayList<>();
                moreList.addAll(bean.getList());
                adapter.addData(moreList);
                break;
        }

    }

    @Override
    protected void failedHandle(Object data, int actionId) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void refreshViewSetting() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // There is no paging because the whole list comes in one reply, so load-more only clears
        // the spinner that the scroll listener turned on.
        swipeToLoadLayout.setLoadingMore(false);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still points at this screen, so a newer screen created
        // before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }
}
