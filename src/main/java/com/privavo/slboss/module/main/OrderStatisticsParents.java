/*
 * Acts as a menu of statistics screens. initView finds six tappable layouts and registers this
 * activity as their click listener. onClick then starts the activity that matches the tapped view,
 * or finishes this one for the back layout. No data is loaded, and initData is empty.
 */
package com.privavo.slboss.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;

/**
 * 统计汇总
 */
public class OrderStatisticsParents extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_title_left;
    /**
     * Entry tiles for order statistics, goods, bucket and person statistics, and order search,
     * each wired to onClick in initView.
     */
    private LinearLayout ll_order_statistics, ll_goods_statistics, ll_bucket_statistics,
            ll_person_statistics, ll_order_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_statistics_parents);
        initView();
        initData();
    }

    /**
     * Every layout found here gets this activity as its click listener, which lets onClick tell
     * them apart by view id.
     */
    private void initView() {

        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        ll_order_statistics = (LinearLayout) findViewById(R.id.ll_order_statistics);
        ll_order_statistics.setOnClickListener(this);
        ll_goods_statistics = (LinearLayout) findViewById(R.id.ll_goods_statistics);
        ll_goods_statistics.setOnClickListener(this);
        ll_bucket_statistics = (LinearLayout) findViewById(R.id.ll_bucket_statistics);
        ll_bucket_statistics.setOnClickListener(this);
        ll_person_statistics = (LinearLayout) findViewById(R.id.ll_person_statistics);
        ll_person_statistics.setOnClickListener(this);
        ll_order_search = (LinearLayout) findViewById(R.id.ll_order_search);
        ll_order_search.setOnClickListener(this);

    }

    private void initData() {

    }

    /**
     * Each tile starts its screen as a new activity without finishing this one, so going back
     * returns to this menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_order_search:
                startActivity(new Intent(OrderStatisticsParents.this, OrderFind.class));
                break;
            case R.id.ll_order_statistics:
                // Opens the paged order statistics list, whose rows lead on to
                // OrderStatisticsDetail.
                startActivity(new Intent(OrderStatisticsParents.this, OrderStatistics.class));
                break;
            case R.id.ll_goods_statistics:
                startActivity(new Intent(OrderStatisticsParents.this, GoodsStatistics.class));
                break;
            case R.id.ll_bucket_statistics:
                startActivity(new Intent(OrderStatisticsParents.this, BucketStatistics.class));
                break;
            case R.id.ll_person_statistics:
                startActivity(new Intent(OrderStatisticsParents.this, PersonStatistics.class));
                break;
            // 返回
            case R.id.ll_title_left:
                finish();
                break;
        }
    }

}
