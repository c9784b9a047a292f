/*
 * Shows the details of one order passed in the intent as a Serializable "bean" extra: its amount,
 * payment type, timestamps, addressee and item list. The item list is drawn by OrderDetailAdapter
 * in a RecyclerView. Tapping the phone entry opens a confirm dialog that dials the number from
 * getSendUserName. If CALL_PHONE is missing, the dialog requests it, and a grant reopens the
 * dialog with the number saved in mobile.
 */
package com.privavo.slboss.module.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.widgets.dialog.DialogCommon;
import com.privavo.slboss.module.main.adapter.OrderDetailAdapter;
import com.privavo.slboss.module.main.bean.OrderFindBean;

import java.text.DecimalFormat;

/**
 * 类描述        ：订单详情
 */

public class OrderFindDetail extends BaseActivity implements View.OnClickListener {
    private TextView tv_send_name_phone;
    private TextView tv_to_phone;
    private TextView tv_num;
    private TextView tv_price;
    private TextView tv_address;
    private TextView tv_name;
    private TextView tv_phone;

    private OrderFindBean bean;
    private OrderDetailAdapter adapter;
    private RecyclerView recyclerView;
    private TextView tv_order_number;
    private TextView tv_pay_style;
    TextView tv_create_time;
    TextView tv_pay_time;
    TextView tv_send_time;
    TextView tv_time;
    private LinearLayout ll_title_left;
    //联系电话
    private String mobile;

    /**
     * Request code for the CALL_PHONE request, matched in onRequestPermissionsResult.
     */
    private final static int REQUEST_CODE = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_list);
        // Views are found first because initData writes into them.
        initView();
        initData();
    }

    private void initData() {
        // The "bean" extra must be present; every line below reads from it.
        bean = (OrderFindBean) getIntent().getSerializableExtra("bean");
        // The adapter gets the order's lines together with its note.
        adapter = new OrderDetailAdapter(bean.getDetailList(), OrderFindDetail.this, bean.getNote());
        refreshViewSetting();

        // Ends with the currency sign, so the price set in tv_price reads after it.
        tv_num.setText("共" + bean.getProductNum() + "件商品" + "    ¥ ");

        DecimalFormat df = new DecimalFormat("0.00");
        // order_price must be a numeric string; "12.5" shows as "12.50" and "3" as "3.00".
        tv_price.setText(df.format(Double.parseDouble(bean.getOrder_price())));

        // Codes "1", "2" and "3" choose the label; any other code leaves the layout's text.
        // payType must not be null, because equals is called on it.
        if (bean.getPayType().equals("1")) {
            tv_pay_style.setText("支付方式：货到付款");
        } else if (bean.getPayType().equals("2")) {
            tv_pay_style.setText("支付方式：微信支付");
        } else if (bean.getPayType().equals("3")) {
            tv_pay_style.setText("支付方式：水卡支付");
        }

        tv_order_number.setText("订单编号：" + bean.getOrderId());

        // A null or empty timestamp leaves the layout's text in place; the same rule holds for the
        // pay, send and finish times below.
        if (bean.getCreateTime() != null && bean.getCreateTime().length() > 0) {
            tv_create_time.setText("创建时间：" + bean.getCreateTime());
        }
        if (bean.getPayTime() != null && bean.getPayTime().length() > 0) {
            tv_pay_time.setText("支付时间：" + bean.getPayTime());
        }

        if (bean.getSendTime() != null && bean.getSendTime().length() > 0) {
            tv_send_time.setText("发货时间：" + bean.getSendTime());
        }

        if (bean.getOverTime() != null && bean.getOverTime().length() > 0) {
            tv_time.setText("完成时间：" + bean.getOverTime());
        }

        tv_name.setText(bean.getName());
        tv_phone.setText(bean.getMobile());
        tv_address.setText(bean.getAddress());

        // Joins the sender name and getSendUserName with six spaces; the phone action dials that
        // second value.
        tv_send_name_phone.setText(bean.getSendName() + "      " + bean.getSendUserName());


    }

    private void initView() {
        tv_send_name_phone = (TextView) findViewById(R.id.tv_send_name_phone);
        tv_to_phone = (TextView) findViewById(R.id.tv_to_phone);
        tv_to_phone.setOnClickListener(this);

        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_pay_style = (TextView) findViewById(R.id.tv_pay_style);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    private void refreshViewSetting() {
        LinearLayoutManager manager = new LinearLayoutManager(OrderFindDetail.this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_phone:
                // Saved so that the retry after a permission grant has a number to dial.
                mobile=bean.getSendUserName();
                callPhone(bean.getSendUserName());
                break;
        }
    }


    private void callPhone(String tel) {
        // A null or empty number shows no dialog.
        if (tel != null && !TextUtils.isEmpty(tel)) {
            final String finalTel = tel;
            new DialogCommon(this).setMessage(tel).setTitle("拨打电话").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                @Override
                public void okClick(DialogCommon dialog) {
                    if (finalTel != null) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalTel));
                        //检查权限
                        if (ActivityCompat.checkSelfPermission(OrderFindDetail.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(OrderFindDetail.this, android.Manifest.permission.CALL_PHONE)) {
                                ActivityCompat.requestPermissions(OrderFindDetail.this, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                            } else {
                                ActivityCompat.requestPermissions(OrderFindDetail.this, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                            }
                            dialog.dismiss();
                            return;
                        }
                        //直接播打电话
                        startActivity(intent);
                    }
                    dialog.dismiss();//使dialog消失即可

                }

                @Override
                public void cancelClick(DialogCommon dialog) {
                    dialog.dismiss();//使dialog消失即可

                }
            }).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Only a grant retries; callPhone shows the dialog again, so the user confirms
                // before the call starts. A denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(mobile);
                }
                break;
        }
    }

    /**
     * Left empty: this activity sends no request, so no result reaches it.
     */
    @Override
    protected void failedHandle(Object result, int requestCode) {

    }

    @Override
    protected void successHandle(Object result, int requestCode) throws Exception {

    }
}
