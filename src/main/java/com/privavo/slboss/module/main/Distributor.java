/*
 * Lists delivery staff page by page, split by two tabs held in type ("0" for water delivery
 * workers, "1" for delivery staff). The list is filtered by the keyword in edit_address and by a
 * storeroom id, where "0" means all. Every load goes through UserModule.getDistributorList and
 * returns to successHandle or failedHandle by request code. GET_LIST rebuilds the list from page
 * 1, GET_LIST_MORE appends the next page to the adapter, and STOREROOM_LIST fills the drop-down
 * panel whose choice sets id and reloads. Pull to refresh, reaching the bottom, the query and tab
 * buttons and the panel all end in these calls.
 */
package com.privavo.slboss.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.slboss.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.adapter.DistributorAdapter;
import com.privavo.slboss.module.main.adapter.StoreroomAdapter;
import com.privavo.slboss.module.main.adapter.StoreroomSearchAdapter;
import com.privavo.slboss.module.main.bean.DistributorBean;
import com.privavo.slboss.module.main.bean.StoreroomBean;

import java.util.ArrayList;
import java.util.List;

public class Distributor extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private LinearLayout ll_title_left;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    /**
     * 1-based page index; every first-page load resets it to 1 and each load-more raises it by
     * one.
     */
    private int pageNumber = 1;
    /**
     * Fixed page size sent with every list request.
     */
    private int pageSize = 10;
    private DistributorAdapter adapter;
    private List<DistributorBean> distributorList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the public static handle before any view work, so it points at this screen from
        // creation on.
        instance = this;
        setContentView(R.layout.distributor);
        initView();
        initData();
    }

    private EditText edit_address;
    private TextView tv_select;
    private TextView tv_add;
    private RelativeLayout rl_top_list;
    private RecyclerView swipe_target_ago;
    private TextView tv_all_distributor;
    private LinearLayout root_layout;

    /**
     * Static handle to the most recently created Distributor; only onCreate sets it.
     */
    public static Distributor instance;

    private TextView tv_left, tv_right;
    private TextView tv_storeroom_search;
    private StoreroomSearchAdapter searchAdapter;

    private void initView() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_storeroom_search = (TextView) findViewById(R.id.tv_storeroom_search);
        tv_storeroom_search.setOnClickListener(this);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        edit_address = (EditText) findViewById(R.id.edit_address);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        rl_top_list = (RelativeLayout) findViewById(R.id.rl_top_list);
        rl_top_list.setOnClickListener(this);
        swipe_target_ago = (RecyclerView) findViewById(R.id.swipe_target_ago);
        swipe_target_ago.setHasFixedSize(true);
        tv_all_distributor = (TextView) findViewById(R.id.tv_all_distributor);
        tv_all_distributor.setOnClickListener(this);
        try {
            // Any touch on the root layout hides the soft keyboard from the focused view's window.
            // The listener returns what hideSoftInputFromWindow reports, and false when there is
            // no focused window.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Loads page 1 with the current keyword, storeroom id and type, the same request as onFresh.
     * onCreate, the query button, both tabs and storeroom choices all reload through it.
     */
    public void initData() {
        pageNumber = 1;
        UserModule.getInstance().getDistributorList(new ResultHandler(GET_LIST), edit_address.getText().toString().trim(), pageNumber, pageSize, id, type);
    }

    /**
     * Runs after each new adapter is built. It attaches the layout manager, adapter and both swipe
     * listeners, and setOnScrollListener replaces the previous scroll listener with a new one.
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
                // When the idle list cannot scroll further down, it is at the bottom, so the next
                // page load starts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    //------------------------上拉加载下拉刷新---------------------------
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
        // Stops any spinner still running as the screen leaves the foreground, so none stays
        // active while the screen is not shown.
        if (swipeToLoadLayout.isRefreshing())
            swipeToLoadLayout.setRefreshing(false);
        if (swipeToLoadLayout.isLoadingMore())
            swipeToLoadLayout.setLoadingMore(false);
    }

    private void onLoad() {
        // Moves to the next page before the request. failedHandle rolls the page number back on
        // a failed request, so a later load-more asks for that page again.
        pageNumber++;
        UserModule.getInstance().getDistributorList(new ResultHandler(GET_LIST_MORE), edit_address.getText().toString().trim(), pageNumber, pageSize, id, type);
    }

    /**
     * Pull-to-refresh path; it restarts from page 1 with the current keyword, storeroom and type.
     */
    public void onFresh() {
        pageNumber = 1;
        UserModule.getInstance().getDistributorList(new ResultHandler(GET_LIST), edit_address.getText().toString().trim(), pageNumber, pageSize, id, type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_select://查询
                initData();
                break;
            case R.id.tv_add://增加
                // type decides both the type AddDistributor receives and its title: "0" opens it
                // to add a water delivery worker, and any other value to add a delivery person.
                if (type.equals("0")) {
                    startActivity(new Intent(this, AddDistributor.class).putExtra("type", type).putExtra("title","新增送水工"));
                } else {
                    startActivity(new Intent(this, AddDistributor.class).putExtra("type", type).putExtra("title","新增送货员"));
                }
                break;
            case R.id.rl_top_list:
                rl_top_list.setVisibility(View.GONE);
                break;
            case R.id.tv_all_distributor:
                // Resets the storeroom filter to all for the current type and reloads. The label
                // reads all water stations for type "0" and all stores otherwise.
                id = "0";
                rl_top_list.setVisibility(View.GONE);
                if (type.equals("0")) {
                    tv_storeroom_search.setText("全部水站");
                } else {
                    tv_storeroom_search.setText("全部门店");
                }
                initData();
                break;
            case R.id.tv_storeroom_search://门店查询
                // Toggles the storeroom panel and requests a fresh storeroom list for the current
                // type on every tap, whether the panel opens or closes.
                if (rl_top_list.getVisibility() == View.VISIBLE) {
                    rl_top_list.setVisibility(View.GONE);
                } else {
                    rl_top_list.setVisibility(View.VISIBLE);
                }
                UserModule.getInstance().getStoreroomList(new ResultHandler(STOREROOM_LIST), "", type);
                break;
            case R.id.tv_left:
                tv_left.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_left.setBackgroundResource(R.drawable.solid_left);
                tv_right.setTextColor(getResources().getColor(R.color.white));
                tv_right.setBackgroundResource(R.drawable.frame_right);
                // Switching tabs changes type, clears the storeroom filter in id and reloads right
                // away.
                type = "0";
                id = "0";
                initData();
                tv_add.setText("＋  新增送水工");
                tv_all_distributor.setText("全部水站");
                tv_storeroom_search.setText("全部水站");
                break;
            case R.id.tv_right:
                tv_left.setTextColor(getResources().getColor(R.color.white));
                tv_left.setBackgroundResource(R.drawable.frame_left);
                tv_right.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_right.setBackgroundResource(R.drawable.solid_right);
                // Mirror of the left tab with type "1", with labels for stores and delivery staff.
                type = "1";
                id = "0";
                initData();
                tv_add.setText("＋  新增送货员");
                tv_all_distributor.setText("全部门店");
                tv_storeroom_search.setText("全部门店");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Request codes that route each response to its branch in successHandle and failedHandle.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    private static final int STOREROOM_LIST = 2;

    /**
     * Storeroom filter sent with every list request; "0" is the all-storerooms value set by
     * tv_all_distributor and both tabs.
     */
    private String id = "0";

    private ArrayList<StoreroomBean> storeroomBeanArrayList = new ArrayList<>();
    /**
     * Current tab, "0" for the left tab and "1" for the right. It is read when adding, editing,
     * loading storerooms and labelling.
     */
    public String type = "0";

    @Override
    protected void successHandle(Object msg, int requestCode) throws Exception {
        super.successHandle(msg, requestCode);
        switch (requestCode) {
            case GET_LIST:
                // Ends the refresh spinner and closes the progress dialog once page 1 arrives.
                swipeToLoadLayout.setRefreshing(false);
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // Clears the previous list object before the field is pointed at the new result.
                // If msg is null, the field becomes null and the view is left unchanged.
                distributorList.clear();
                distributorList = (ArrayList) msg;
                if (distributorList != null) {
                    // A new adapter and scroll setup are built on every first-page load. The click
                    // listener reads distributorList, so it sees whichever list was loaded last.
                    adapter = new DistributorAdapter(distributorList, this);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new StoreroomAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (type.equals("0")) {//送水工
                                Intent intent = new Intent(Distributor.this, AddDistributor.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean", distributorList.get(position));
                                intent.putExtras(bundle);
                                intent.putExtra("type", type);
                                intent.putExtra("title","修改送水工");
                                startActivity(intent);
                            } else {//送货员
                                Intent intent = new Intent(Distributor.this, AddDistributor.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean", distributorList.get(position));
                                intent.putExtras(bundle);
                                intent.putExtra("type", type);
                                intent.putExtra("title","修改送货员");
                                startActivity(intent);
                            }
                        }
                    });
                    // An empty page 1 swaps the list for the ll_order_null view. For example, a
                    // keyword with no match shows that view and hides the swipe layout.
                    if (distributorList.size() > 0) {
                        ll_order_null.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_null.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Appends the next page through the current adapter. A failed request goes to
                // failedHandle instead, which steps pageNumber back.
                ArrayList<DistributorBean> dataArrayList = (ArrayList) msg;
                adapter.addData(dataArrayList);
                break;
            case STOREROOM_LIST:
                storeroomBeanArrayList.clear();
                storeroomBeanArrayList = (ArrayList) msg;
                // Builds a new panel adapter for each storeroom response. The item listener reads
                // the field, which by then holds this latest list.
                searchAdapter = new StoreroomSearchAdapter(storeroomBeanArrayList, this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                swipe_target_ago.setLayoutManager(layoutManager);
                swipe_target_ago.setAdapter(searchAdapter);
                searchAdapter.setOnItemClickListener(new StoreroomSearchAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Choosing a storeroom makes it the filter, closes the panel, shows its
                        // name and reloads from page 1.
                        id = storeroomBeanArrayList.get(position).getId();
                        rl_top_list.setVisibility(View.GONE);
                        tv_storeroom_search.setText(storeroomBeanArrayList.get(position).getName());
                        initData();
                    }
                });
                break;
        }
    }

    @Override
    protected void failedHandle(Object errorMsg, int requestCode) {
        super.failedHandle(errorMsg, requestCode);
        switch (requestCode) {
            case GET_LIST:
            case GET_LIST_MORE:
                // Only a failed load-more steps the page back, and never below 1. A failed request
                // for page 3 leaves pageNumber at 2, so the next load-more asks for page 3 again,
                // while a failed page 1 stays at 1.
                if (requestCode == GET_LIST_MORE && pageNumber > 1)
                    pageNumber--;
                // Both spinners are stopped for either failure, so neither keeps running after an
                // error.
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
                break;
        }
    }
}
