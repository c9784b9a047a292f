/*
 * Lists products from UserModule.productList and lets each one be switched between listed and
 * unlisted through upAndDown, after a confirmation dialog. A GET_LIST reply becomes productsList
 * and a new GoodsAdapter, and an UP_AND_DOWN reply asks the adapter to update the row at
 * updatePosition. updatePosition is the state shared between a toggle request and its reply; the
 * handler created in upAndDown writes it just before passing the reply on.
 */
package com.privavo.slboss.module.main;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.widgets.dialog.DialogCommon;
import com.privavo.slboss.module.main.adapter.GoodsAdapter;
import com.privavo.slboss.module.main.bean.ProductsBean;

import java.util.ArrayList;
import java.util.List;

public class BuyGoods extends BaseActivity implements View.OnClickListener {
    public static final int GET_LIST = 0;
    private static final int UP_AND_DOWN = 1;
    private RecyclerView recyclerView;
    private GoodsAdapter adapter;
    private List<ProductsBean> productsList = new ArrayList<>();
    private RelativeLayout backButton;
    private LinearLayout ll_order_null;
    /**
     * Set by each UP_AND_DOWN reply's own handler to the row its request was for, just before
     * the reply is handled.
     */
    private int updatePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_goods);
        initView();
        initData();
    }

    private void initView() {
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        backButton = (RelativeLayout) findViewById(R.id.rl_back);
        backButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    private void initData() {
        UserModule.getInstance().productList(new ResultHandler(GET_LIST));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.rl_back: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void successHandle(Object data, int actionId) throws Exception {
        super.successHandle(data, actionId);
        switch (actionId) {
            case GET_LIST:
                // Clears the old list object, and then the field is replaced by the reply, which
                // must be an ArrayList of ProductsBean.
                productsList.clear();
                productsList = (ArrayList<ProductsBean>) data;
                if (productsList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                adapter = new GoodsAdapter(productsList, this);
                refreshViewSetting();
                break;
            case UP_AND_DOWN:
                // Uses the adapter built by GET_LIST; updating the row's own data is left to
                // updateItem.
                adapter.updateItem(updatePosition);
                T.showLong(this, "操作成功");
                break;
        }
    }

    @Override
    protected void failedHandle(Object data, int actionId) {
        super.failedHandle(data, actionId);
    }

    private void refreshViewSetting() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Picks the opposite state from isUp: "1" sends "0" with the label 下架, and any other value
     * sends "1" with the label 上架; the label fills the dialog message.
     */
    public void upAndDown(final ProductsBean bean, final int position) {
        final String finalStatus;
        String shangjia;
        if (bean.getIsUp().equals("1")) {
            shangjia = "下架";
            finalStatus = "0";
        } else {
            shangjia = "上架";
            finalStatus = "1";
        }
        new DialogCommon(this).setMessage("确定" + shangjia + "产品吗？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                // An anonymous ResultHandler keeps this request's position, and the dialog is
                // dismissed right after the call without waiting for the reply.
                UserModule.getInstance().upAndDown(new ResultHandler(UP_AND_DOWN) {
                    @Override
                    public void handleMessage(Message msg) {
                        // The row is written when the reply is dispatched, not when the dialog is
                        // confirmed, so if two toggles are pending each reply updates its own row.
                        updatePosition = position;
                        super.handleMessage(msg);
                    }
                }, bean.getId(), finalStatus);
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }
}
