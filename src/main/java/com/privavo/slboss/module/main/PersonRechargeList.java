/*
 * Shows one person's recharge records together with that person's current balance. The
 * PersonStatisticsBean passed in the "bean" extra supplies the id, nickname and picture for every
 * request and for the header. freshData requests the balance and the first page of records. Each
 * response reaches successHandle under its request code: a first page builds a new adapter and
 * rewires the RecyclerView, and a further page is appended to the current adapter. pageNum is
 * shared by the paging calls: it is reset to 1 for a first page, raised before each load-more and
 * lowered again when that load-more fails.
 */
package com.privavo.slboss.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.widgets.view.CircleImageView;
import com.privavo.slboss.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.slboss.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.adapter.PersonRechargeListAdapter;
import com.privavo.slboss.module.main.bean.PersonRechargeListBean;
import com.privavo.slboss.module.main.bean.PersonRechargeUserBean;
import com.privavo.slboss.module.main.bean.PersonStatisticsBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PersonRechargeList extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener

{
    /**
     * Request codes that tag each UserModule call through its ResultHandler; successHandle and
     * failedHandle switch on the same values.
     */
    private static final int USER_INFO = 0;
    private static final int GET_LIST = 1;
    private static final int GET_LIST_MORE = 2;
    /**
     * Set in onCreate to the most recently created instance of this screen.
     */
    public static PersonRechargeList instance;

    private TextView tv_top_title;
    private ImageView iv_left;
    private TextView tv_nickname,tv_integral,tv_send;
    private CircleImageView civ_img;
    private DisplayImageOptions options;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;

    /**
     * pageNum is the 1-based page last requested; pageCount is the fixed page size sent with every
     * list request.
     */
    int pageNum = 1,pageCount = 10;
    private PersonRechargeListAdapter adapter;
    private ArrayList<PersonRechargeListBean> rechargeList = new ArrayList<>();
    /**
     * Must not be null: freshData, initView and onClick all call its getters without a check.
     */
    private PersonStatisticsBean bean;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_recharge_list);
        instance = this;
        // Read before initView and initData because both of them dereference bean.
        bean = (PersonStatisticsBean) getIntent().getSerializableExtra("bean");

        initView();
        initData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * 初始化数据
     */
    public void initData()
    {
        freshData();
    }

    public void freshData()
    {
        // The balance and the first page are two separate requests, each with its own
        // ResultHandler and request code.
        UserModule.getInstance().getPersonUser(new ResultHandler(USER_INFO),bean.getId());
        // Resetting here makes a refresh after several load-mores start again from page 1.
        pageNum = 1 ;
        UserModule.getInstance().bossSendUserList(new ResultHandler(GET_LIST),pageNum,pageCount,bean.getId());
    }

    private void initView()
    {
        // Avatars are cached in memory and on disk, and EXIF orientation is applied when they are
        // decoded.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText(getIntent().getStringExtra("title"));
        civ_img = (CircleImageView) findViewById(R.id.civ_img);
        // Draws the avatar as a rectangle with 5-unit rounded corners rather than as a circle.
        civ_img.setIsCircle(false);
        civ_img.setRoundRect(5.0F);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_send = (TextView) findViewById(R.id.tv_send);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);


        iv_left.setOnClickListener(this);
        tv_send.setOnClickListener(this);

        tv_nickname.setText(bean.getNickName());
        // A relative path such as "/a.png" is prefixed with NetworkConstants.IMG_SERVE. A value
        // that already starts with "http" (which also covers "https") is used as it is.
        if (!bean.getPic().startsWith("http")){
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getPic(),civ_img,options);
        }else {
            ImageLoader.getInstance().displayImage(bean.getPic(),civ_img,options);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_left:
                finish();
                break;

            case R.id.tv_send:
                // Only the person's id is passed on to ToSendMoney, under the "id" key.
                Intent intent = new Intent(PersonRechargeList.this,ToSendMoney.class);
                intent.putExtra("id",bean.getId());
                startActivity(intent);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj, int what) throws Exception
    {
        super.successHandle(obj, what);
        switch (what)
        {
            case USER_INFO:
                PersonRechargeUserBean userBean = (PersonRechargeUserBean) obj;

                // The balance arrives as a string and is shown with two decimals, so "12.5"
                // becomes "¥12.50". A non-numeric value throws NumberFormatException out of
                // successHandle.
                tv_integral.setText("¥"+new DecimalFormat("0.00").format(Double.parseDouble(userBean.getMoney())));
                break;
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                rechargeList.clear();
                // The response list itself becomes rechargeList and is shared with the new adapter.
                rechargeList = (ArrayList<PersonRechargeListBean>) obj;
                // A new adapter is built for every first page, and refreshViewSetting attaches it.
                // Later load-more pages are then appended to this adapter.
                adapter = new PersonRechargeListAdapter(rechargeList,this);
                refreshViewSetting();

                // An empty first page hides the whole swipe layout and shows the ll_order_null
                // placeholder in its place.
                if (rechargeList.size() > 0)
                {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else
                {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;

            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<PersonRechargeListBean> lists = (ArrayList<PersonRechargeListBean>) obj;
                // adapter stays null until a GET_LIST has succeeded, so this relies on a first
                // page having arrived. An empty page appends nothing, and pageNum stays advanced.
                adapter.addData(lists);
                break;

        }
    }

    /**
     * Shows the error, stops the spinners and takes a failed load-more's page back, so the next
     * load-more asks for it again.
     */
    @Override
    protected void failedHandle(Object obj, int what)
    {
        super.failedHandle(obj, what);
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        if (what == GET_LIST_MORE)
        {
            pageNum--;
        }
    }

    /**
     * Runs after every successful first page, so the refresh and load-more listeners are only
     * attached once a list has arrived.
     */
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
                // Direction 1 means downward. When scrolling stops and the list cannot scroll any
                // further down, the layout is put into its load-more state, just as if the user
                // had pulled up at the bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1))
                {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

    }

    /**
     * Re-requests only the list; the balance is fetched again only by freshData.
     */
    public void onFresh()
    {
        pageNum = 1;
        UserModule.getInstance().bossSendUserList(new ResultHandler(GET_LIST),pageNum,pageCount,bean.getId());
    }

    private void onLoad()
    {
        // The page is advanced before the request is sent; failedHandle takes it back if
        // GET_LIST_MORE fails.
        pageNum++;
        UserModule.getInstance().bossSendUserList(new ResultHandler(GET_LIST_MORE),pageNum,pageCount,bean.getId());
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
        // Stops any running refresh or load-more animation when the screen leaves the foreground.
        if (swipeToLoadLayout.isRefreshing())
        {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore())
        {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }



}
