/*
 * Shows a paged, searchable list of ShopListBean records from UserModule.getStoreList, ten per
 * page. A search or pull-to-refresh sets pageNum back to 1 and replaces the adapter. Load-more,
 * started by the swipe layout or by scrolling to the bottom, raises pageNum and appends the next
 * page, and a failure takes the page back. Each request sends the current trimmed search text, so
 * later pages follow whatever filter is typed at that moment. Tapping a row opens StoreSetting
 * with that record, and the settings button opens KeyList.
 */
package com.privavo.slboss.module.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.data.volley.VolleyError;
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.slboss.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.adapter.StoreListAdapter;
import com.privavo.slboss.module.main.bean.ShopListBean;

import java.util.ArrayList;
import java.util.List;

public class StoreList extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_no_treasure;
    private TextView tv_no_data;
    private LinearLayout ll_left;
    private EditText et_search;
    private ImageView iv_search;
    private TextView tv_to_setting;
    /**
     * pageNum is the last page asked for, counting from 1; pageCount is the page size sent with
     * each request.
     */
    int pageNum = 1, pageCount = 10;
    public static final int GET_LIST_SHOP = 4;
    public static final int GET_LIST_MORE_SHOP = 5;
    /**
     * Public static handle to the newest instance, set in onCreate; initData is public and can be
     * called through it.
     */
    public static StoreList instance;
    private StoreListAdapter adapterShop;
    private List<ShopListBean> shopListBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.store_list);
        initView();
        initData();
    }


    private void initView() {
        tv_to_setting = (TextView) findViewById(R.id.tv_to_setting);
        tv_to_setting.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        // The watcher does nothing, so typing alone does not search; the search button does.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        //优化RecyclerView，有利于快速滚动
        recyclerView.setHasFixedSize(true);
        ll_left.setOnClickListener(this);
    }

    /**
     * Example: after two load-mores pageNum is 3; a search sets it back to 1 and asks for the
     * first 10 rows matching the trimmed text.
     */
    public void initData() {
        pageNum = 1;
        UserModule.getInstance().getStoreList(new BaseActivity.ResultHandler(GET_LIST_SHOP), et_search.getText().toString().trim(), pageNum, pageCount);
    }

    @Override
    protected void successHandle(Object object, int requestCode) throws Exception {
        super.successHandle(object, requestCode);
        switch (requestCode) {
            case GET_LIST_SHOP:
                // A page-1 response ends the refresh spinner and replaces both list and adapter.
                swipeToLoadLayout.setRefreshing(false);
                shopListBeans.clear();
                shopListBeans = (List<ShopListBean>) object;
                adapterShop = new StoreListAdapter(shopListBeans, this, 1);
                refreshViewSetting();
                // An empty first page hides the swipe layout and shows the placeholder text with
                // an image above it.
                if (shopListBeans.size() > 0) {
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    ll_no_treasure.setVisibility(View.GONE);
                } else {
                    swipeToLoadLayout.setVisibility(View.GONE);
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    tv_no_data.setText("暂无数据~");
                    Drawable drawable = getResources().getDrawable(R.drawable.no_person);
                    // setCompoundDrawables draws with the drawable's current bounds, so they are
                    // set to its minimum size first; without them the image is not shown.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_no_data.setCompoundDrawables(null, drawable, null, null);
                }
                // The listener reads the shopListBeans field, which points at the latest page-1
                // response.
                adapterShop.setOnItemClickListener(new StoreListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                       startActivity(new Intent(StoreList.this,StoreSetting.class).putExtra("bean",shopListBeans.get(position)));
                    }
                });
                break;
            case GET_LIST_MORE_SHOP:
                swipeToLoadLayout.setLoadingMore(false);
                // This local hides the field of the same name; the new page reaches the adapter
                // through addData.
                ArrayList<ShopListBean> shopListBeans = (ArrayList<ShopListBean>) object;
                adapterShop.addData(shopListBeans);
                break;


        }

    }

    @Override
    protected void failedHandle(Object error, int requestCode) {
        ProgressDialogUtil.dismiss(StoreList.this);
        // The error is cast to VolleyError without a check. A refresh or load-more that fails
        // stops its spinner, and a failed load-more takes its page back so the next one asks again.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        if (requestCode == GET_LIST_MORE_SHOP) {
            pageNum--;
        }
        VolleyError volleyError = (VolleyError) error;
        // Errors with code 70000 are not passed to checkError.
        if (volleyError.getCode() != 70000) {
            checkError(volleyError);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any running spinner so it is not still on when the screen
        // returns.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterShop);
        // These listeners are set again on every page-1 response; setOnScrollListener replaces the
        // previous scroll listener rather than adding one.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically with direction 1 is false at the bottom, so when scrolling
                // stops there the layout switches to loading more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    private void onFresh() {
        pageNum=1;
        UserModule.getInstance().getStoreList(new BaseActivity.ResultHandler(GET_LIST_SHOP), et_search.getText().toString().trim(), pageNum, pageCount);
    }

    private void onLoad() {
        // pageNum goes up before the request; failedHandle takes it back if the request fails.
        pageNum++;
        UserModule.getInstance().getStoreList(new BaseActivity.ResultHandler(GET_LIST_MORE_SHOP), et_search.getText().toString().trim(), pageNum, pageCount);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_to_setting:
                startActivity(new Intent(StoreList.this,KeyList.class));
                break;
            case R.id.iv_search:
                hideSoftKey(et_search);
                initData();
                break;
        }
    }

    private void hideSoftKey(View view) {
        // Any failure while hiding the keyboard is printed and ignored, so the search in onClick
        // still runs.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder binder = view.getWindowToken();
            imm.hideSoftInputFromWindow(binder, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
