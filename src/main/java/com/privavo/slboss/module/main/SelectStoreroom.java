/*
 * Loads a list of StoreroomBean records through UserModule, shows it in a RecyclerView, and
 * returns the tapped record to the caller under "bean" with RESULT_OK. The "type" extra picks the
 * title and is passed on to the request. The response arrives in BaseActivity's successHandle with
 * the GET_LIST code, which rebuilds the adapter and switches between the list and the empty
 * placeholder. The static instance field points at the running screen, and initData is public so
 * it can be called to reload.
 */
package com.privavo.slboss.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.module.main.adapter.StoreroomAdapter;
import com.privavo.slboss.module.main.bean.StoreroomBean;

import java.util.ArrayList;
import java.util.List;

public class SelectStoreroom extends BaseActivity implements View.OnClickListener {
    /**
     * Set to the newest instance in onCreate and replaced only by the next onCreate.
     */
    public static SelectStoreroom instance;
    private LinearLayout ll_title_left;
    private TextView tv_text;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    private StoreroomAdapter adapter;
    /**
     * Replaced by the response list on each load rather than refilled.
     */
    private List<StoreroomBean> storeroomList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.select_storeroom);
        initView();
        initData();
    }

    private void initView() {
        tv_text = (TextView) findViewById(R.id.tv_text);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    public void initData() {
        // The caller must pass a "type" extra; without it getStringExtra returns null and equals
        // throws. "0" only changes the title, since both branches send the same request.
        if (getIntent().getStringExtra("type").equals("0")) {
            tv_text.setText("选择所属水站");
            UserModule.getInstance().getStoreroomList(new BaseActivity.ResultHandler(GET_LIST), "",getIntent().getStringExtra("type"));
        } else {
            tv_text.setText("选择所属门店");
            UserModule.getInstance().getStoreroomList(new BaseActivity.ResultHandler(GET_LIST), "",getIntent().getStringExtra("type"));
        }

    }


    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_add:
                startActivity(new Intent(SelectStoreroom.this, AddStoreroom.class).putExtra("title", "新增" + "水站"));
                break;
            // Reloads the list with the same "type" extra.
            case R.id.tv_select:
                initData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void successHandle(Object object, int requestCode) throws Exception {
        super.successHandle(object, requestCode);
        switch (requestCode) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(SelectStoreroom.this);
                // Clearing before reassigning empties the previous response's list, which the old
                // adapter still holds.
                storeroomList.clear();
                storeroomList = (ArrayList<StoreroomBean>) object;
                // A null response leaves the list, its adapter and the placeholder as they were.
                if (storeroomList != null) {
                    // A new adapter is built on each load, and the click listener reads
                    // storeroomList, which points at this response's list.
                    adapter = new StoreroomAdapter(storeroomList, this, 2);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new StoreroomAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            StoreroomBean record = storeroomList.get(position);
                            intent.putExtra("bean", record);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    // An empty result hides the list and shows the ll_order_null placeholder; any
                    // items do the reverse.
                    if (storeroomList.size() > 0) {
                        ll_order_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_null.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object error, int requestCode) {
        super.failedHandle(error, requestCode);
    }
}
