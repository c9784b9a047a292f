/*
 * Lists either water stations or stores and lets the user search, switch between the two kinds,
 * and open add or edit screens. The public field type ("0" for water stations, "1" for stores)
 * decides which list is requested, how the two tabs look, the add button label and the search
 * hint. initData, onFresh and tv_select all send the same request with the trimmed search text and
 * type. The GET_LIST reply reaches successHandle. That replaces the list, builds a fresh adapter
 * and click listener, and switches between the list and the empty view.
 */
package com.privavo.slboss.module.main;

import android.content.Context;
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
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.slboss.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.adapter.StoreroomAdapter;
import com.privavo.slboss.module.main.bean.StoreroomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 水站/门店列表页面
 */
public class Storeroom extends BaseActivity implements View.OnClickListener
        ,OnRefreshListener, OnLoadMoreListener {

    /**
     * Request codes passed to ResultHandler; successHandle and failedHandle switch on the same
     * value to tell replies apart.
     */
    private static final int GET_LIST = 0; // 获取列表
    private static final int GET_LIST_MORE = 1; // 加载更多


    /**
     * Holds the last created screen so other classes can reach it while it is alive.
     */
    public static Storeroom instance = null;

    private LinearLayout root_layout,ll_order_null,ll_title_left;

    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private EditText edit_address;
    private TextView tv_select,tv_add;
    private TextView tv_left,tv_right;
    private StoreroomAdapter adapter;
    /**
     * Set back to 1 before each list request but not passed to getStoreroomList, so each request
     * asks for the whole filtered list.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private List<StoreroomBean> storeroomList = new ArrayList<StoreroomBean>();
    /**
     * "0" selects water stations and "1" selects stores; it is read at request time, in onResume
     * and on each item click.
     */
    public String type="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.storeroom);
        initView();
        initData();
    }

    private void initView() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        root_layout = (LinearLayout) findViewById(R.id.root_layout);

        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);

        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        //搜索框
        edit_address = (EditText) findViewById(R.id.edit_address);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        //点击空白区域隐藏软键盘
        try {
            // Touching the blank root area hides the soft keyboard for whichever view has focus;
            // if nothing has focus, the touch is left unhandled.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            // Returns whether the keyboard was actually hidden, which also tells
                            // the system whether this touch was consumed.
                            return inputMethodManager.hideSoftInputFromWindow(Storeroom.this.getCurrentFocus().getWindowToken(), 0);
                        }
                    }
                    return false;
                }

            });
        } catch (Exception e) {
        }
    }

    public void initData() {
        pageNumber = 1;
        // The search text is trimmed, so an empty or all-space box sends an empty filter for the
        // current type.
        UserModule.getInstance().getStoreroomList(new ResultHandler(GET_LIST),edit_address.getText().toString().trim(),type);

    }


    /**
     * Runs after every successful GET_LIST, so the layout manager, adapter and refresh and
     * load-more listeners are attached again to the newly built adapter each time.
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
                // When the list cannot scroll further down and scrolling has stopped, the layout
                // is put into its loading-more state; onLoadMore only clears that state and
                // requests nothing.
                if (!ViewCompat.canScrollVertically(recyclerView, 1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }


    @Override
    public void onLoadMore() {
        //加载状态复位为false
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any spinner left showing so it is not still there when the screen comes back.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void onLoad() {
        pageNumber=1;
        UserModule.getInstance().getStoreroomList(new ResultHandler(GET_LIST),edit_address.getText().toString().trim(),type);

    }


    //下拉刷新
    public void onFresh() {
        // Pull-to-refresh sends the same request as a search, keeping the current search text and
        // type.
        pageNumber = 1;

        UserModule.getInstance().getStoreroomList(new ResultHandler(GET_LIST),edit_address.getText().toString().trim(),type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the tab highlight, add label and hint from type, so the screen matches type
        // whenever it comes back to the front.
        if(type.equals("0")){
            tv_add.setText("＋  新增水站");
            tv_left.setTextColor(getResources().getColor(R.color.project_main_color));
            tv_left.setBackgroundResource(R.drawable.solid_left);

            tv_right.setTextColor(getResources().getColor(R.color.white));
            tv_right.setBackgroundResource(R.drawable.frame_right);

            edit_address.setHint("请输入水站名称");

        }else{
            tv_left.setTextColor(getResources().getColor(R.color.white));
            tv_left.setBackgroundResource(R.drawable.frame_left);

            tv_right.setTextColor(getResources().getColor(R.color.project_main_color));
            tv_right.setBackgroundResource(R.drawable.solid_right);

            tv_add.setText("＋  新增门店");

            edit_address.setHint("请输入门店名称");

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                //搜索
                initData();
                break;
            case R.id.tv_add:
                // Adding opens a different screen for each type; only the title extra is passed,
                // so no bean is sent.
                if(type.equals("0")){
                    //水站
                    startActivity(new Intent(this,AddStoreroom.class).putExtra("title","新增水站"));
                }else{
                    //门店
                    startActivity(new Intent(this,AddGoodsStoreroom.class).putExtra("title","新增门店"));
                }
                break;
            case R.id.ll_title_left:
                finish();
                break;

            // The left tab selects water stations: restyle both tabs, set type before initData so
            // the request uses the new value, then update the label and hint.
            case R.id.tv_left:
                tv_left.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_left.setBackgroundResource(R.drawable.solid_left);

                tv_right.setTextColor(getResources().getColor(R.color.white));
                tv_right.setBackgroundResource(R.drawable.frame_right);

                type="0";
                initData();

                tv_add.setText("＋  新增水站");

                edit_address.setHint("请输入水站名称");

                break;
            // Same as the left tab, but for stores with type "1".
            case R.id.tv_right:

                tv_left.setTextColor(getResources().getColor(R.color.white));
                tv_left.setBackgroundResource(R.drawable.frame_left);

                tv_right.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_right.setBackgroundResource(R.drawable.solid_right);

                type="1";
                initData();
                tv_add.setText("＋  新增门店");

                edit_address.setHint("请输入门店名称");

                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void successHandle(Object object, final int msgWhat) throws Exception {
        super.successHandle(object, msgWhat);
        switch (msgWhat) {
            //设置列表适配
            case GET_LIST:
                // Stops both spinners and the progress dialog before the data is used, so they
                // close even if the cast or adapter setup below throws.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                ProgressDialogUtil.dismiss(Storeroom.this);
                swipeToLoadLayout.setRefreshing(false);
                // Clears the old list, then swaps in the reply object; the adapter and the click
                // handler both use this new list.
                storeroomList.clear();
                storeroomList = (ArrayList<StoreroomBean>) object;
                // A null reply leaves the old adapter and visibility as they were.
                if (storeroomList != null) {
                    adapter = new StoreroomAdapter(storeroomList, this, 1);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new StoreroomAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The bean at the clicked position is sent to the same add screen with
                            // an edit title; type is read at click time to pick the screen.
                            if(type.equals("0")){
                                Intent intent=new Intent(Storeroom.this,AddStoreroom.class);
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("bean",storeroomList.get(position));
                                intent.putExtras(bundle);
                                intent.putExtra("title","修改水站");
                                startActivity(intent);
                            }else{
                                Intent intent=new Intent(Storeroom.this,AddGoodsStoreroom.class);
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("bean",storeroomList.get(position));
                                intent.putExtras(bundle);
                                intent.putExtra("title","修改门店");
                                startActivity(intent);
                            }

                        }
                    });

                    // An empty result hides the list and shows the empty view, and the reverse for
                    // any items.
                    if(storeroomList.size() > 0) {
                        ll_order_null.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_null.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }
                }
                break;
            //追加更多数据
            case GET_LIST_MORE:
                // Appends to the current adapter, which exists only after a GET_LIST reply has
                // built it.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<StoreroomBean> moreList=(ArrayList<StoreroomBean>) object;
                adapter.addData(moreList);
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object error, int msgWhat) {
        super.failedHandle(error, msgWhat);
        switch (msgWhat) {
            //获取列表错误处理
            case GET_LIST:
            case GET_LIST_MORE:
                // Both request codes only stop the spinners; the list on screen stays as it was.
                if(swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
                break;
        }
    }

}
