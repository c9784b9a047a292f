/*
 * Shows a searchable, paged list of users, each of which opens its own recharge records when
 * tapped. The trimmed text of edit_address is sent with every getUserList request, so first pages
 * and later pages both use whatever is typed at that moment. onCreate, the tv_select tap and
 * pull-to-refresh each request page 1, and reaching the bottom of the list requests the next page.
 * A page-1 response replaces userList and builds a new adapter with a row-click handler, while
 * later pages go to adapter.addData. Touching the root layout hides the soft keyboard.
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
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.slboss.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.adapter.PersonStatisticsAdapter;
import com.privavo.slboss.module.main.bean.PersonStatisticsBean;

import java.util.ArrayList;
import java.util.List;

public class PersonStatistics extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener
{
    /**
     * Request codes carried by each ResultHandler and switched on in successHandle and
     * failedHandle.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    private LinearLayout root_layout,ll_title_left,ll_order_null;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    public static PersonStatistics instance;
    private PersonStatisticsAdapter adapter;
    private EditText edit_address;
    private TextView tv_select;
    /**
     * pageNumber is the 1-based page last requested; pageSize is the fixed page size sent with
     * every request.
     */
    private int pageNumber=1;
    private int pageSize=10;
    /**
     * Starts empty and is replaced by the list object of each page-1 response.
     */
    private List<PersonStatisticsBean> userList=new ArrayList<>();
    private String id="0";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.statistics_person);
        initView();
        initData();

    }

    private void initView()
    {
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        ll_title_left= (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        ll_order_null= (LinearLayout) findViewById(R.id.ll_order_null);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        edit_address= (EditText) findViewById(R.id.edit_address);
        tv_select= (TextView) findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);

        try
        {
            // Any touch on the root layout asks InputMethodManager to hide the keyboard of the
            // focused window.
            root_layout.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null)
                    {
                        // Nothing is hidden unless some view has focus and is attached to a
                        // window. The boolean returned by hideSoftInputFromWindow becomes the
                        // touch result, so the touch counts as consumed whenever it reports true.
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
                            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                        return false;
                    } else
                    {
                        return false;
                    }
                }
            });
        } catch (Exception e)
        {

        }
    }

    public void initData()
    {
        // Resetting here makes a new search always start from page 1.
        pageNumber=1;
        // The keyword is trimmed, so "  abc " is sent as "abc".
        UserModule.getInstance().getUserList(new ResultHandler(GET_LIST),edit_address.getText().toString().trim(),pageNumber,pageSize);
    }

    private void refreshViewSetting()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);// manager

        recyclerView.setAdapter(adapter);   // adapter
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // Direction 1 means downward. Once scrolling stops at the bottom of the list, the
                // layout is put into its load-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1))
                {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

    }

    @Override
    public void onLoadMore()
    {
        onLoad();
    }

    @Override
    public void onRefresh()
    {
        onFresh();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void onLoad()
    {
        // The page is raised before sending; failedHandle lowers it again if this request fails.
        // The search field is read again here, so the keyword can differ from the one used for
        // page 1.
        pageNumber++;
        UserModule.getInstance().getUserList(new ResultHandler(GET_LIST_MORE),edit_address.getText().toString().trim(),pageNumber,pageSize);
    }

    public void onFresh()
    {
        // Pull-to-refresh resets to page 1 and keeps the current keyword.
        pageNumber = 1;
        UserModule.getInstance().getUserList(new ResultHandler(GET_LIST),edit_address.getText().toString().trim(),pageNumber,pageSize);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_select:
                // The search button does the same as the first load: it requests page 1 with the
                // current text.
                initData();
                break;

        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj, int what) throws Exception
    {
        super.successHandle(obj, what);
        switch (what)
        {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // Dismisses the progress dialog through ProgressDialogUtil once the first page has
                // arrived.
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                userList.clear();
                // The response list itself becomes userList. The row click handler reads from
                // this field when tapped.
                userList = (ArrayList<PersonStatisticsBean>) obj;
                // For a null response, the adapter, listeners and placeholder are left unchanged.
                if (userList != null)
                {
                    adapter = new PersonStatisticsAdapter(userList, this);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new PersonStatisticsAdapter.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(View view, int position)
                        {
                            // Passes the tapped bean under "bean", which PersonRechargeList reads
                            // for the id, nickname and picture. The nickname is also passed as
                            // "title" for that screen's title bar.
                            Intent intent = new Intent(PersonStatistics.this, PersonRechargeList.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean",userList.get(position));
                            intent.putExtras(bundle);
                            intent.putExtra("title",userList.get(position).getNickName());
                            startActivity(intent);
                        }

                    });
                    if (userList.size() > 0){
                        ll_order_null.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    } else{
                        ll_order_null.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }
                }
                break;

            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<PersonStatisticsBean> lists = (ArrayList<PersonStatisticsBean>) obj;
                // Appends to the adapter built by the last page-1 response; adapter is null until
                // one has succeeded.
                adapter.addData(lists);
                break;

        }
    }

    @Override
    protected void failedHandle(Object obj,int what)
    {
        super.failedHandle(obj, what);

        // Only the two list request codes are handled here; for any other code only the base class
        // handling runs.
        switch (what)
        {
            case GET_LIST:
            case GET_LIST_MORE:
                // On any failed list request, both the refresh and load-more animations are
                // stopped. A failed load-more takes its page back, to be asked for again.
                if (swipeToLoadLayout!=null)
                {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
                if (what == GET_LIST_MORE)
                {
                    pageNumber--;
                }
                break;
        }


    }
}
