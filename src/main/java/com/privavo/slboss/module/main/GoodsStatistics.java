/*
 * Shows paged goods statistics for a time range and a storeroom, with pull-to-refresh, load-more
 * and a drop-down list of storerooms. onCreate records the instance, builds the views and both
 * date pickers, then calls initData. initData, onFresh and onLoad send the range, houseId and page
 * to UserModule's getProductCount, and successHandle or failedHandle receive the answer tagged
 * GET_LIST, GET_LIST_MORE or STOREROOM_LIST. houseId, pageNum and ifLoad are shared by these
 * paths: a new storeroom or time resets paging and reloads page 1, and a short load-more page sets
 * ifLoad so later load-more gestures send nothing.
 */
package com.privavo.slboss.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.slboss.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.adapter.GoodsStatisticsAdapter;
import com.privavo.slboss.module.main.adapter.StoreroomSearchAdapter;
import com.privavo.slboss.module.main.bean.GoodsStatisticsBean;
import com.privavo.slboss.module.main.bean.StoreroomBean;
import com.privavo.slboss.module.main.datapicker.CustomDatePicker;
import com.privavo.slboss.module.main.datapicker.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsStatistics extends BaseActivity implements View.OnClickListener ,OnRefreshListener, OnLoadMoreListener{
    /* 获取库房列表 */
    private static final int STOREROOM_LIST = 2;
    /* 获取商品统计列表 */
    public static final int GET_LIST = 0;
    /* 获取商品统计列表(加载更多) */
    public static final int GET_LIST_MORE = 1;
    private LinearLayout ll_title_left;
    /**
     * Holds the latest instance until it is destroyed; adapters can use it to call toDetail.
     */
    public static GoodsStatistics instance;
private TextView tv_all_distributor,tv_storeroom_search;
    // 时间选择器
    private CustomDatePicker mStartTimerPicker;
    private RelativeLayout rl_top_list;
    private LinearLayout ll_order_null;
    private CustomDatePicker mEndTimerPicker;
    private TextView tv_end_time;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * recyclerView holds the statistics rows; swipe_target_ago holds the storeroom choices shown
     * inside rl_top_list.
     */
    private RecyclerView recyclerView,swipe_target_ago;
    private List<GoodsStatisticsBean> goodsList = new ArrayList<>();
    private GoodsStatisticsAdapter adapter;
    private StoreroomSearchAdapter searchAdapter;
    private TextView tv_time_start;

    /**
     * Storeroom filter sent with every request; "0" is the starting value and the one restored by
     * tapping tv_all_distributor.
     */
    private String houseId = "0";
    private ArrayList<StoreroomBean> storeroomBeanArrayList = new ArrayList<>();

    /**
     * pageNum is the 1-based page last requested and pageSize the rows per page. ifLoad is 0 while
     * more pages may exist and 1 once a load-more page came back shorter than pageSize; initData
     * and onFresh set it back to 0.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private int ifLoad = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // instance is set before the views exist; initView has to run before initData, because the
        // pickers write the default time range into the fields that initData reads.
        instance = this;
        setContentView(R.layout.goods_statistics);
        initView();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {

        tv_storeroom_search = (TextView) findViewById(R.id.tv_storeroom_search);
        tv_storeroom_search.setOnClickListener(this);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);

        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        rl_top_list = (RelativeLayout) findViewById(R.id.rl_top_list);
        rl_top_list = (RelativeLayout) findViewById(R.id.rl_top_list);
        rl_top_list.setOnClickListener(this);

        swipe_target_ago = (RecyclerView) findViewById(R.id.swipe_target_ago);
        swipe_target_ago.setHasFixedSize(true);
        tv_all_distributor = (TextView) findViewById(R.id.tv_all_distributor);
        tv_all_distributor.setOnClickListener(this);

        //初始化时间选择器
        initTimerPicker();
        initEndTimerPicker();
    }

    private void initData() {
        // Each new query starts over at page 1 with load-more enabled again, and a GET_LIST answer
        // replaces the list; onFresh sends the same request.
        ifLoad = 0;
        pageNum = 1;
        UserModule.getInstance().getProductCount(new ResultHandler(GET_LIST),
                tv_time_start.getText().toString().trim(),tv_end_time.getText().toString().trim(),houseId,pageNum,pageSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_time_start:
                mStartTimerPicker.show(tv_time_start.getText().toString());
                break;
            case R.id.tv_end_time:
                mEndTimerPicker.show(tv_end_time.getText().toString());
                break;
            //搜索库房列表
            case R.id.tv_storeroom_search:
                //展示库房列表
                if (rl_top_list.getVisibility() == View.VISIBLE) {
                    rl_top_list.setVisibility(View.GONE);
                } else {
                    rl_top_list.setVisibility(View.VISIBLE);
                }
                UserModule.getInstance().getStoreroomList(new ResultHandler(STOREROOM_LIST),"","");
                break;
            // Tapping rl_top_list itself closes it; choosing an entry is handled by the adapter
            // listener set in successHandle.
            case R.id.rl_top_list:
                rl_top_list.setVisibility(View.GONE);
                break;
            //全部
            case R.id.tv_all_distributor:
            // Restores houseId "0", closes the panel, relabels the field and reloads page 1.
            houseId = "0";
                rl_top_list.setVisibility(View.GONE);
                tv_storeroom_search.setText("全部");
                initData();
                break;
            default:
                break;
        }
    }

    /* 刷新 */
    private void onFresh() {
        ifLoad = 0;
        pageNum = 1;
        UserModule.getInstance().getProductCount(new ResultHandler(GET_LIST),
                tv_time_start.getText().toString().trim(),tv_end_time.getText().toString().trim(),houseId,pageNum,pageSize);
    }

    /* 加载更多 */
    private void onLoad() {
        // Example with pageSize 10: pages 1 and 2 are full and page 3 returns 4 rows, so ifLoad
        // becomes 1; each later load-more only turns its indicator off, until initData or onFresh
        // runs.
        if(ifLoad == 0){
            pageNum += 1;
            UserModule.getInstance().getProductCount(new ResultHandler(GET_LIST_MORE),
                    tv_time_start.getText().toString().trim(),tv_end_time.getText().toString().trim(),houseId,pageNum,pageSize);
        }else {
            swipeToLoadLayout.setLoadingMore(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object object, int what) throws Exception {
        switch (what) {
            case GET_LIST:
                // Both indicators are turned off, whichever gesture led to this first page.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                // 获取商品统计列表成功
                goodsList.clear();
                goodsList = (ArrayList<GoodsStatisticsBean>) object;
                if (goodsList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // A new adapter is built for each first page and attached by refreshViewSetting,
                // together with the layout manager and the refresh and load-more listeners.
                adapter = new GoodsStatisticsAdapter(goodsList, this);
                // 刷新适配器
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<GoodsStatisticsBean> moreList = (ArrayList<GoodsStatisticsBean>) object;
                // Only a page shorter than pageSize counts as the last one. With exactly 20 rows,
                // page 2 is full and leaves ifLoad at 0, so one more load-more returns 0 rows
                // before ifLoad becomes 1.
                if(moreList.size()<pageSize){
                    ifLoad = 1;
                }
                // Appends to the adapter from the last GET_LIST; the load-more listener only
                // exists after that, because refreshViewSetting registers it.
                adapter.addData(moreList);
                break;
            case STOREROOM_LIST:
                // Each storeroom answer empties the old list object, keeps the response, and
                // rebuilds the drop-down's adapter and layout manager.
                storeroomBeanArrayList.clear();
                storeroomBeanArrayList = (ArrayList<StoreroomBean>) object;
                searchAdapter = new StoreroomSearchAdapter(storeroomBeanArrayList, this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                swipe_target_ago.setLayoutManager(layoutManager);
                swipe_target_ago.setAdapter(searchAdapter);
                searchAdapter.setOnItemClickListener(new StoreroomSearchAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The field is read when the entry is clicked, so position indexes the
                        // list from the latest fetch; its id becomes houseId, its name labels the
                        // field, and page 1 reloads with the new filter.
                        houseId = storeroomBeanArrayList.get(position).getId();
                        rl_top_list.setVisibility(View.GONE);
                        tv_storeroom_search.setText(storeroomBeanArrayList.get(position).getName());
                        initData();

                    }
                });
                break;
        }

    }

    @Override
    protected void failedHandle(Object object, int what) {
        // Failures stop the indicators and a failed load-more takes its page back, so the next
        // load-more asks for it again; the flag and list are left as they are.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        if(what == GET_LIST_MORE){
            pageNum -= 1;
        }
    }

    /**
     * Called after each successful first page; it installs a new vertical layout manager and the
     * new adapter and registers this activity for the swipe layout's refresh and load-more
     * callbacks.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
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

    /**
     * Public so that other code holding instance can open the detail screen; the bean is put into
     * the Intent extras as a Serializable under the key bean.
     */
    public void toDetail(GoodsStatisticsBean bean, int position) {
        Intent intent = new Intent(this,OrderStatisticsDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean",bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initTimerPicker() {
        // 通过时间戳初始化日期，毫秒级别
        String now = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        // 86,400,000 ms is one day, so the start field defaults to the same time on the previous
        // day; the picker spans a fixed earliest time up to now.
        String oneDayAgo = DateFormatUtils.long2Str(System.currentTimeMillis() - 24 * 60 * 60 * 1000, true);
        tv_time_start.setText(oneDayAgo);
        mStartTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The end text is parsed with the same format flag that was used to write it; a
                // start equal to the end is accepted and reloads page 1, while a later start only
                // shows a message.
                if (timestamp <= DateFormatUtils.str2Long(tv_end_time.getText().toString().trim(),true)) {
                    tv_time_start.setText(DateFormatUtils.long2Str(timestamp, true));
                    initData();
                } else {
                    T.showLong(GoodsStatistics.this, "开始时间不能大于结束时间");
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
        tv_end_time.setText(now);
        mEndTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // A time after now keeps the old end but still reloads page 1 with it; a time at
                // or after the start is written and reloads; an earlier time shows a message
                // without reloading.
                if (timestamp > System.currentTimeMillis()) {
                    T.showLong(GoodsStatistics.this, "结束时间不能大于当前时间");
                    initData();
                } else if (timestamp >= DateFormatUtils.str2Long(tv_time_start.getText().toString().trim(),true)) {
                    tv_end_time.setText(DateFormatUtils.long2Str(timestamp, true));
                    initData();
                } else {
                    T.showLong(GoodsStatistics.this, "结束时间不能小于开始时间");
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
        // Both pickers are created in onCreate, so they exist here; instance is cleared only while
        // it still points at this activity, so a newer instance keeps its reference.
        mStartTimerPicker.onDestroy();
        mEndTimerPicker.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
