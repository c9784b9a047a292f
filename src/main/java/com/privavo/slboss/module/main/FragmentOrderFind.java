/*
 * Lists orders in a pull-to-refresh RecyclerView, filtered by the search text, house id and status
 * from the fragment arguments and by a start/end time range picked with two date pickers. initView
 * reads the arguments, finds the views and fills both time fields. initData then asks UserModule
 * for page 1, and the reply comes back to successHandle or failedHandle under the GET_LIST or
 * GET_LIST_MORE flag. A first-page reply rebuilds the adapter and wires the listeners, and a
 * load-more reply appends to that adapter.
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

public class FragmentOrderFind extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener{

    private TextView tv_time_start;
    private TextView tv_end_time;

    //数据传值
    private List<OrderFindBean> orderList = new ArrayList<>();

    /**
     * Set in getLayoutId, so it points at whichever instance of this class last built its view;
     * cleared when that instance is destroyed.
     */
    public static FragmentOrderFind instance = null;

    /**
     * Rebuilt on each first-page reply. Load-more replies append to it, so they rely on a
     * first-page reply having arrived.
     */
    private OrderFindAdapter adapter;

    /**
     * search and houseId are read from the arguments in initView and sent unchanged with every
     * request.
     */
    public String search;

    public String houseId;

    private SwipeToLoadLayout swipeToLoadLayout;

    private RecyclerView recyclerView;

    /**
     * 请求接口
     * */
    public static final int GET_LIST 		= 0;
    /**
     * Each request hands one of these flags to its ResultHandler, and successHandle and
     * failedHandle switch on it: 0 for a first-page load that replaces the list, 1 for a next-page
     * load that appends.
     */
    public static final int GET_LIST_MORE 		= 1;
    /**
     * Shown in place of the list area when a first-page reply is empty.
     */
    private LinearLayout ll_order_null;

    /**
     * One-based page cursor. Two load-mores take it 1 to 2 to 3; if the request for 3 fails it
     * drops back to 2, and initData or a refresh resets it to 1.
     */
    int pageNum = 1;
    /**
     * Page size sent with every request.
     */
    int pageCount = 10;
    /**
     * Overwritten in initView by the "status" argument, and Bundle.getString gives null for an
     * absent key, so this empty default does not survive.
     */
    public String status ="";

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.fragment_order_find;
    }

    @Override
    protected void initView(View view) {
        // Needs arguments to be set before the view is built, since getArguments() is dereferenced
        // directly.
        search = getArguments().getString("search");
        houseId = getArguments().getString("houseId");
        status = getArguments().getString("status");
        tv_time_start = (TextView) view.findViewById(R.id.tv_time_start);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) view.findViewById(R.id.ll_order_null);
        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        // The pickers write the initial text of both time fields, which every request reads as its
        // range.
        initTimerPicker();
        initEndTimerPicker();
    }

    @Override
    public void initData() {
        pageNum = 1;
        // The range is sent as the trimmed text shown in the two time fields, so the query always
        // matches what is on screen.
        UserModule.getInstance().getOrderFindList(new ResultHandler(GET_LIST),pageNum,pageCount,search,tv_time_start.getText().toString().trim(),tv_end_time.getText().toString().trim(),status,houseId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_time_start:
                // Opens the picker at the value currently shown; a confirmed choice comes back
                // through its Callback.
                mStartTimerPicker.show(tv_time_start.getText().toString());
                break;

            case R.id.tv_end_time:
                mEndTimerPicker.show(tv_end_time.getText().toString());
                break;
            default:
                break;
        }
    }

    //下拉刷新
    private void onFresh(){
        pageNum = 1;
        // Pull-to-refresh reloads page 1 with the current filters, and its reply takes the
        // GET_LIST path that replaces the adapter.
        UserModule.getInstance().getOrderFindList(new ResultHandler(GET_LIST),pageNum,pageCount,search,tv_time_start.getText().toString().trim(),tv_end_time.getText().toString().trim(),status,houseId);
    }

    //上拉加载更多
    private void onLoad(){
        // The page number is bumped before the reply arrives. A failed load-more steps it back in
        // failedHandle, so the next load-more asks for the same page again.
        pageNum++;
        UserModule.getInstance().getOrderFindList(new ResultHandler(GET_LIST_MORE),pageNum,pageCount,search,tv_time_start.getText().toString().trim(),tv_end_time.getText().toString().trim(),status,houseId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object result, int flag) throws Exception {
        switch (flag) {
            case GET_LIST:
                // Stops the refresh spinner before the empty check, so it is cleared for empty and
                // non-empty replies alike.
                swipeToLoadLayout.setRefreshing(false);
                orderList.clear();
                // The field now points at the reply list itself, which the new adapter and the
                // item-click listener below both use.
                orderList = (List<OrderFindBean>) result;
                if (orderList.size()>0){
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else{
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                adapter = new OrderFindAdapter(orderList,getActivity());
                // Runs on every first-page reply, so the layout manager, adapter and all three
                // listeners are set again each time; the refresh and load-more listeners are
                // attached only here.
                refreshViewSetting();
                adapter.setOnItemClickListener(new  OrderFindAdapter.OnItemClickListener(){
                    @Override
                    public void onItemClick(View view, int position) {
                        // orderList is read at click time, so the position indexes the list from
                        // the latest first-page reply; the tapped bean goes to OrderFindDetail as
                        // a Serializable extra under "bean".
                        Intent intent = new Intent(getActivity(), OrderFindDetail.class);
                        Bundle bundle = new Bundle();
                        //向Bundle中存放数据
                        bundle.putSerializable("bean", orderList.get(position));
                        //将数据传递到Intent上，目的通过intent可以拿到bundle。
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // The cast expects an ArrayList; any other List type throws ClassCastException,
                // which the throws clause lets out of successHandle.
                ArrayList<OrderFindBean> moreList = (ArrayList<OrderFindBean>)result;
                adapter.addData( moreList);
                break;

            default:
                break;
        }

    }

    @Override
    protected void failedHandle(Object result, int flag) {
        // The null check covers a failure before initView has found the layout; both indicators
        // are cleared because the flag may be either request.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        // Only a failed next-page load undoes the increment from onLoad; a failed first-page load
        // leaves pageNum at 1.
        if (flag == GET_LIST_MORE) {
            pageNum--;
        }
    }

    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    // Direction 1 tests downward scrolling, so this fires only when the list has
                    // stopped at its bottom; it then puts the layout into its loading-more state.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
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
        // Clears any spinner still showing when the fragment pauses.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private CustomDatePicker mStartTimerPicker;
    private CustomDatePicker mEndTimerPicker;

    private void initTimerPicker() {
        String now = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        // 1000*60*60*24 is 86,400,000 ms, one day, so the start field opens at the same minute of
        // the previous day; the int product stays below 2,147,483,647.
        String oneDayAgo = DateFormatUtils.long2Str(System.currentTimeMillis()-(1000*60*60*24), true);
        tv_time_start.setText(oneDayAgo);

        // The selectable range runs from the fixed earliest date given below up to the moment this
        // method ran; that upper bound is not moved later.
        mStartTimerPicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The end time is parsed from its field on each pick. A start equal to the end is
                // accepted; a later start only shows a message.
                if (timestamp <= DateFormatUtils.str2Long(tv_end_time.getText().toString().trim(),true)){
                    tv_time_start.setText(DateFormatUtils.long2Str(timestamp, true));
                    initData();
                }else{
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
                // A future end is judged against the clock at pick time. The list is still
                // reloaded, with the range unchanged.
                if (timestamp > System.currentTimeMillis()){
                    T.showLong(getActivity(), "结束时间不能大于当前时间");
                    initData();
                }else{
                    // Equal start and end are accepted; an end before the start only shows a
                    // message.
                    if (timestamp >= DateFormatUtils.str2Long(tv_time_start.getText().toString().trim(),true)){
                        tv_end_time.setText(DateFormatUtils.long2Str(timestamp, true));
                        initData();
                    }else{
                        T.showLong(getActivity(), "结束时间不能小于开始时间");
                    }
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
        // Clears the shared reference only if it still points here, so destroying an older
        // instance leaves a newer one's in place.
        if (instance == this) {
            instance = null;
        }
        // Both pickers are created together in initView, so a non-null start picker means the end
        // picker exists too.
        if (mStartTimerPicker != null) {
            mStartTimerPicker.onDestroy();
            mEndTimerPicker.onDestroy();
        }
    }

}
