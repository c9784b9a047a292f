/*
 * Shows the balance and a paged list of its changes. initData requests the balance and page 1.
 * Replies arrive in successHandle, keyed by their ResultHandler tag. A GET_LIST reply replaces the
 * list, builds a new adapter and wires the refresh and load-more listeners, so both gestures work
 * only after the first list reply. Refresh reruns initData. Load-more advances pageNum and appends
 * the reply. Failures and onPause clear the SwipeToLoadLayout busy state.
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
import com.privavo.slboss.module.main.adapter.MineMoneyAdapter;
import com.privavo.slboss.module.main.bean.MineMoneyBean;
import com.privavo.slboss.module.main.bean.MineMoneyDetailBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的余额: the manager's balance and the paged list of its changes, with pull-to-refresh,
 * load-more and a way to recharge.
 */
public class MineMoney extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private static final int GET_MONEY = 0;
    /**
     * Request tags, matched against the tag in successHandle.
     */
    public static final int GET_LIST = 1;
    public static final int GET_LIST_MORE = 2;
    /**
     * One-based page last requested: initData resets it to 1 and onLoadMore increments it.
     */
    int pageNum = 1;
    /**
     * Rows asked for per page.
     */
    int pageCount = 10;

    private LinearLayout ll_title_left;
    private TextView tv_money;
    private TextView tv_recharge;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    private List<MineMoneyDetailBean> moneyList = new ArrayList<>();
    private MineMoneyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_money);
        initView();
        initData();
    }

    private void initView() {
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        tv_recharge.setOnClickListener(this);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        // The swipe_target child that SwipeToLoadLayout moves and watches.
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Loads the balance and page 1 of the details; the GET_LIST reply replaces the whole list.
     */
    public void initData() {
        UserModule.getInstance().getManagerMoney(new ResultHandler(GET_MONEY));
        // Reset before the request, so a refresh starts again from the first page.
        pageNum = 1;
        UserModule.getInstance().getManagerMoneyDetailList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj, int tag) throws Exception {
        super.successHandle(obj, tag);
        switch (tag) {
            case GET_MONEY:
                MineMoneyBean mineMoneyBean = (MineMoneyBean) obj;
                DecimalFormat df = new DecimalFormat("0.00");
                // "12.5" shows as "¥12.50"
                tv_money.setText("¥" + df.format(Double.parseDouble(mineMoneyBean.getMoney())));
                break;
            case GET_LIST:
                // Ends a pull-to-refresh; the header slides back to 0.
                swipeToLoadLayout.setRefreshing(false);
                // The reply replaces the whole list, dropping any pages appended earlier.
                moneyList = (List<MineMoneyDetailBean>) obj;
                adapter = new MineMoneyAdapter(moneyList, this);
                refreshViewSetting();
                // An empty first page hides the swipe layout and shows ll_order_null instead.
                if (moneyList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                // The footer is cleared before the rows are appended.
                swipeToLoadLayout.setLoadingMore(false);
                // load-more is wired only after the first GET_LIST, so the adapter exists
                adapter.addData((List<MineMoneyDetailBean>) obj);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int tag) {
        super.failedHandle(obj, tag);
        // Both states are cleared because the tag is not checked; each call does nothing when that
        // state is not set.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // This runs again on every GET_LIST, but it sets the same activity each time.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // 滑到底部停下时自动触发加载更多
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Both this listener and the one SwipeToLoadLayout adds react to resting at the
                // end; the second setLoadingMore(true) is ignored because the state is already
                // true.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // SwipeToLoadLayout then calls onLoadMore() at once.
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Called by setRefreshing(true); it also reloads the balance, and the GET_LIST reply's
        // setRefreshing(false) ends the refresh.
        initData();
    }

    @Override
    public void onLoadMore() {
        // After page 1, the first load-more asks for page 2 with 10 rows.
        pageNum++;
        UserModule.getInstance().getManagerMoneyDetailList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any indicator still shown; requests already sent still reply to successHandle
        // later.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_recharge:
                startActivity(new Intent(this, Recharge.class));
                break;
        }
    }
}
