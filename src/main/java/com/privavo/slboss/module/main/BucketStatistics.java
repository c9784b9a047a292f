/*
 * Paged list of bucket totals per storeroom, fetched with UserModule.getAllBucketSum in pages of
 * pageSize rows. A GET_LIST reply replaces the whole list and builds a new adapter, while a
 * GET_LIST_MORE reply appends rows through adapter.addData. Pull-to-refresh goes back to page 1
 * and load-more asks for the next page. pageNum and ifLoad hold the paging state: ifLoad turns to
 * 1 once a page comes back short, and after that load-more only stops the spinner. Tapping a row
 * goes through toDetail to BucketStatisticsDetail.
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
import com.privavo.slboss.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.slboss.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.adapter.BucketStatisticsAdapter;
import com.privavo.slboss.module.main.bean.BucketStatisticsBean;

import java.util.ArrayList;
import java.util.List;

public class BucketStatistics extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static BucketStatistics instance;
    private LinearLayout ll_title_left;
    private TextView tv_time_start;
    private TextView tv_end_time;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private BucketStatisticsAdapter adapter;
    private LinearLayout ll_order_null;
    private List<BucketStatisticsBean.HouseListBean> storeroomList = new ArrayList<>();
    /**
     * pageNum starts at 1; ifLoad is 0 while more pages may exist and 1 after a short page, and
     * every GET_LIST request sets it back to 0.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private int ifLoad = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.bucket_statistics);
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
    }

    private void initData() {
        ifLoad = 0;
        // Uses the current pageNum, which is 1 when the screen is first created.
        UserModule.getInstance().getAllBucketSum(new ResultHandler(GET_LIST), pageNum, pageSize);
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
        ifLoad = 0;
        // Refresh always restarts at page 1 and turns load-more back on, since the whole list is
        // replaced.
        pageNum = 1;
        UserModule.getInstance().getAllBucketSum(new ResultHandler(GET_LIST), pageNum, pageSize);
    }

    private void onLoad() {
        // Example with pageSize 10: pages 1 and 2 return 10 rows each and page 3 returns 4, so
        // ifLoad becomes 1 and the next load-more only hides the spinner.
        if (ifLoad == 0) {
            // pageNum is increased before the reply; failedHandle takes it back if the page
            // fails, so the next try asks for it again.
            pageNum = pageNum + 1;
            UserModule.getInstance().getAllBucketSum(new ResultHandler(GET_LIST_MORE), pageNum, pageSize);
        } else
            swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object data, int actionId) throws Exception {
        switch (actionId) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                // The list is cleared and refilled, and a new adapter is built from it and the
                // whole reply bean, so each full load drops the pages loaded before.
                storeroomList.clear();
                BucketStatisticsBean bean = (BucketStatisticsBean) data;
                storeroomList.addAll(bean.getHouseList());
                // An empty reply hides the swipe layout and shows the empty-state view in its
                // place.
                if (storeroomList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                adapter = new BucketStatisticsAdapter(storeroomList, BucketStatistics.this, bean);
                // refreshViewSetting also registers the refresh and load-more listeners, so these
                // only take effect after a first successful load.
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                bean = (BucketStatisticsBean) data;
                // A page shorter than pageSize counts as the last one; a page of exactly pageSize
                // rows leaves ifLoad at 0, so one more request may come back empty.
                if (bean.getHouseList().size() < pageSize) {
                    ifLoad = 1;
                }
                ArrayList<BucketStatisticsBean.HouseListBean> moreList = new ArrayList<>();
                moreList.addAll(bean.getHouseList());
                // Uses the adapter built by an earlier GET_LIST reply; the load-more listener is
                // only attached at that point.
                adapter.addData(moreList);
                break;
        }

    }

    @Override
    protected void failedHandle(Object data, int actionId) {
        // Stops both spinners whichever request failed.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (actionId == GET_LIST_MORE) {
            pageNum = pageNum - 1;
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
                // When scrolling stops and the list cannot move further down (direction 1), the
                // layout is put into its loading-more state.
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
        // Spinners are stopped when the screen is left so they do not stay on.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Passes the row as the serializable "bean" extra, which BucketStatisticsDetail reads in
     * onCreate; position is not used here.
     */
    public void toDetail(BucketStatisticsBean.HouseListBean bean, int position) {
        Intent intent = new Intent(this, BucketStatisticsDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
