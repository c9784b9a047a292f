package com.privavo.slboss.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.T;

/**
 * 店铺名称设置: edits the shop's name given in the "text" extra and saves it for the shop in the
 * "id" extra.
 */
public class NameSetting extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to ResultHandler for updateShop.
     */
    public static final int UPDATE = 0;

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_setting;
    private EditText et_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the shop_info_setting layout; the title and hint set below make it the name
        // screen.
        setContentView(R.layout.shop_info_setting);
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("名称设置");
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        // The single-line field of shop_info_setting, filled with the current name, cursor at
        // its end.
        et_text = (EditText) findViewById(R.id.et_text);
        et_text.setHint("店铺名称");
        // A missing "text" extra leaves the field empty.
        et_text.setText(getIntent().getStringExtra("text"));
        et_text.setSelection(et_text.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_setting:
                // A name of only spaces counts as empty; the trimmed text is what is sent.
                if (TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    T.showLong(this, "店铺名称不能为空");
                    return;
                }
                // Only the name is sent; every other updateShop field is passed as an empty
                // string.
                UserModule.getInstance().updateShop(new ResultHandler(UPDATE), getIntent().getStringExtra("id"), et_text.getText().toString().trim(), "", "", "", "", "", "", "");
                break;
        }
    }

    @Override
    protected void successHandle(Object msg, int requestCode) throws Exception {
        super.successHandle(msg, requestCode);
        switch (requestCode) {
            case UPDATE://修改
                // Either screen may not be open; each one that is reloads the shop.
                if (StoreSetting.instance != null) {
                    StoreSetting.instance.initData();
                }
                if (StoreList.instance != null) {
                    StoreList.instance.initData();
                }
                // Reached only after the save succeeded.
                finish();
                break;
        }
    }
}
