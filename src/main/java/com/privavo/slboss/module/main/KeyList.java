/*
 * Shows the keyword list from UserModule.getKeyList in a RecyclerView, with an empty placeholder
 * when the result has no rows. Each request carries one of the type constants, and successHandle
 * switches on that tag: a full load or refresh rebuilds the adapter, a load-more appends to it,
 * and a delete removes the row saved in delposition. The add button opens SetWords with type 2,
 * set opens it with type 1 plus the row's bean, and delete asks for confirmation in a dialog
 * before any request is sent. The static instance gives other classes a handle on the live screen.
 */
package com.privavo.slboss.module.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.data.volley.VolleyError;
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.widgets.dialog.DialogCommon;
import com.privavo.slboss.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.slboss.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.slboss.module.main.adapter.KeyAdapter;
import com.privavo.slboss.module.main.bean.ShopListBean;

import java.util.ArrayList;
import java.util.List;

public class KeyList extends BaseActivity implements OnRefreshListener,OnLoadMoreListener,View.OnClickListener{

    /**
     * Static handle on the live screen, set in onCreate, so other classes can reach this activity.
     * It is cleared in onDestroy unless a newer screen has already replaced it.
     */
    public static KeyList instance;

    //集合
    private List<ShopListBean> shopListBeans = new ArrayList<>();
    
    /**
     * Null until the first GET_LIST_SHOP result arrives; the GET_LIST_MORE_SHOP and DELETE
     * branches call it, so they rely on a full load having succeeded first.
     */
    private KeyAdapter adapterShop;//适配器

    private TextView tv_add;

    /**
     * pageNum is reset to 1 by initData and onFresh and raised by one in onLoad; pageCount is not
     * written anywhere in this class.
     */
    int  pageNum = 1, pageCount = 10;

    private LinearLayout ll_left; //回退
    private TextView tv_no_data;  //没有数据提示

    private LinearLayout ll_no_treasure;// 没有数据时显示的布局
    /**
     * Result tags: each is passed to a ResultHandler and is the value successHandle switches on,
     * so the three values must stay distinct; DELETE (0) is private while the list tags are
     * public.
     */
    public static final int GET_LIST_SHOP = 0x04;//初始化
    public static final int GET_LIST_MORE_SHOP = 0x05;//加载更多
    private static final int DELETE = 0;
    private RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        setContentView(R.layout.key_list);
        initView();
        initData();
    }

    private void initView() {

        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);

        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        recyclerView = (RecyclerView) findViewById(
            R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        ll_left.setOnClickListener(this);

    }

    public void initData() {

        // initData is public, so other classes can reload the list from page 1; the result goes
        // through the GET_LIST_SHOP branch.
        pageNum = 1;
        //初始化
        UserModule.getInstance().getKeyList(new ResultHandler(GET_LIST_SHOP));
    }

    @Override
    protected void successHandle(Object result, int type) throws Exception {
        super.successHandle(result, type);
        switch (type) {
            case GET_LIST_SHOP://初始化
                // clear() empties the list object the earlier adapter was built on, then the field
                // points at the result list; a new adapter is built and attached on every full
                // load.
                shopListBeans.clear();
                shopListBeans = (List<ShopListBean>) result;
                adapterShop = new KeyAdapter(shopListBeans, KeyList.this,1);
                refreshViewSetting();//给RecyclerView设置适配器
                //没有数据时显示空布局
                if (shopListBeans.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    ll_no_treasure.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    tv_no_data.setText("暂无数据~");
                    // setCompoundDrawables draws nothing without bounds, so the drawable is sized
                    // to its own minimum width and height and placed above the text.
                    Drawable drawable = getResources().getDrawable(R.drawable.no_person);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_no_data.setCompoundDrawables(null, drawable, null, null);
                }

                break;

            case GET_LIST_MORE_SHOP:
                // Appends the next page to the existing adapter; the result must be an ArrayList
                // here, not just any List.
                ArrayList<ShopListBean> additems = (ArrayList<ShopListBean>) result;
                adapterShop.addData(additems);
                break;

            case DELETE:

                // Removes the row at delposition, the index saved when the dialog was confirmed.
                T.showShort(KeyList.this,"删除成功");
                adapterShop.freshList(delposition);
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int type) {
        // The progress dialog is dismissed for every failure, and the result is cast to
        // VolleyError, so failures must deliver one.
        ProgressDialogUtil.dismiss(KeyList.this);
        VolleyError error = (VolleyError) result;
        // Every code but 70000 is shown to the user.
        if (error.getCode() != 70000) {
            checkError(error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void refreshViewSetting() {
        // Called on each full load, so the layout manager and the adapter are replaced together
        // every time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(KeyList.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterShop);
    }

    /**
     * 下拉刷新
     */
    private void onFresh() {
        pageNum = 1;
        UserModule.getInstance().getKeyList(new ResultHandler(GET_LIST_SHOP));
    }

    /**
     * 上拉加载更多
     */
    private void onLoad() {
        // pageNum is raised before the request is sent; onFresh sets it back to 1.
        pageNum++;
        UserModule.getInstance().getKeyList(new ResultHandler(GET_LIST_MORE_SHOP));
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;

            case R.id.tv_add:
                // Add mode: type 2 and no bean, whereas set passes type 1 together with the row.
                Intent intent = new Intent(KeyList.this, SetWords.class);
                intent.putExtra("name","关键字");
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
        }
    }

    /**
     * Holds only the most recently confirmed position; okClick writes it just before the delete
     * request, and the DELETE result reads it.
     */
    private int delposition;
    public void delete(String id, int position) {
        // Nothing is sent until okClick; cancel only closes the dialog. position must be the row's
        // index in the adapter, since freshList receives it unchanged.
        final DialogCommon dialogCommon = new DialogCommon(KeyList.this);
        dialogCommon.setMessage("确定要删除吗?").setDialogClick("确定", "取消",
            new DialogCommon.DialogClick() {
                @Override
                public void okClick(DialogCommon dialog) {
                    delposition = position;
                    UserModule.getInstance().deleteKeyWords(new ResultHandler(DELETE),id);

                    dialog.dismiss();
                }

                @Override
                public void cancelClick(DialogCommon dialog) {
                    dialog.dismiss();
                }
            }).show();
    }

    public void set(ShopListBean shopListBean,int position) {
        Intent intent = new Intent(KeyList.this, SetWords.class);
        Bundle bundle=new Bundle();
        // The bean travels in the Bundle as a Serializable, so ShopListBean must implement
        // Serializable.
        bundle.putSerializable("bean",shopListBean);

        intent.putExtras(bundle);
        intent.putExtra("name","关键字");
        intent.putExtra("type", 1);


        startActivity(intent);
    }
}
