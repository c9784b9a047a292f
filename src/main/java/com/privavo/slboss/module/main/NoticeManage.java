/*
 * Lists the user's notices in a paged, pull-to-refresh list and lets the user add, edit or delete
 * one. Each request passes a ResultHandler tagged GET_LIST, GET_LIST_MORE or DELETE, and the
 * inherited successHandle and failedHandle switch on that tag. A refresh resets pageNum to 1 and
 * builds a new adapter, load-more advances pageNum and appends to the adapter, and a confirmed
 * delete removes the row remembered in deletePosition. Add and edit both open AddNotice with
 * different title extras; edit also passes the notice under "bean".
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
import com.privavo.slboss.common.widgets.dialog.DialogCommon;
import com.privavo.slboss.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.slboss.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.adapter.NoticeAdapter;
import com.privavo.slboss.module.main.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

public class NoticeManage extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private LinearLayout ll_order_null, ll_title_left;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * Tags carried by ResultHandler so each result can be matched to the request that produced it.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private static final int DELETE = 2;
    /**
     * One-based page last requested; pageCount is the page size sent with every list request.
     */
    int pageNum = 1;
    int pageCount = 10;
    public static NoticeManage instance;
    private TextView tv_add;
    /**
     * Row picked for deletion, stored before the confirmation dialog and read when the DELETE
     * result arrives.
     */
    private int deletePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.notice);

        initView();
        initData();
    }

    private List<NoticeBean> noticeList = new ArrayList<>();

    private NoticeAdapter adapter;

    /**
     * Requests the first page; its result arrives in successHandle under GET_LIST.
     */
    public void initData() {
        pageNum = 1;
        UserModule.getInstance().managerNotice(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void initView() {
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void successHandle(Object obj, int tag) throws Exception {
        super.successHandle(obj, tag);
        switch (tag) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // The old list is cleared before the reference is replaced by the server's list,
                // and a new adapter is built on every full load.
                noticeList.clear();
                noticeList = (ArrayList<NoticeBean>) obj;
                adapter = new NoticeAdapter(noticeList, this);
                // Reattaches the layout manager, adapter and listeners each time a full load
                // succeeds.
                refreshViewSetting();
                // An empty result shows the placeholder view and hides the list; any rows show the
                // list instead.
                if (noticeList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<NoticeBean> moreNotices = (ArrayList<NoticeBean>) obj;
                // Appends to the existing adapter, so a GET_LIST success must already have created
                // it.
                adapter.addData(moreNotices);
                break;
            case DELETE:
                T.showShort(this, "删除成功");
                // Removes the row recorded in delete().
                adapter.removeItem(deletePosition);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int tag) {
        super.failedHandle(obj, tag);
        switch (tag) {
            case GET_LIST:
                // Only the spinner stops; the list shown before the refresh stays as it was.
                swipeToLoadLayout.setRefreshing(false);
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // The page was not loaded, so the next load-more asks for it again.
                pageNum--;
                break;
        }
    }

    private void refreshViewSetting() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // 滑到底部停下时自动触发加载更多
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checks only when scrolling stops; direction 1 asks whether the list can still
                // scroll down, so false means the end of the list has been reached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Sends the same first-page request as initData.
     */
    public void onFresh() {
        pageNum = 1;
        UserModule.getInstance().managerNotice(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onLoad() {
        // The page number moves forward before the request; failedHandle moves it back if the
        // request fails.
        pageNum++;
        UserModule.getInstance().managerNotice(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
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
        // Stops any refresh or load-more spinner still running when the screen is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    public void modify(NoticeBean noticeBean, int position) {
        // The edit screen gets the notice under "bean" together with the edit title.
        Intent intent = new Intent(this, AddNotice.class);
        Bundle b = new Bundle();
        b.putSerializable("bean", noticeBean);
        intent.putExtras(b);
        intent.putExtra("title", "修改公告");
        startActivity(intent);
    }

    /**
     * The server call is made only after confirmation; the position is stored first so
     * successHandle knows which row to remove.
     */
    public void delete(final NoticeBean bean, int position) {
        deletePosition = position;
        new DialogCommon(NoticeManage.this)
                .setMessage("确定删除公告吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        UserModule.getInstance().deleteNotice(new ResultHandler(DELETE), bean.getId());
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_add:
                // The add screen gets only the add title and no notice.
                startActivity(new Intent(this, AddNotice.class).putExtra("title", "新增公告"));
                break;
        }
    }
}
