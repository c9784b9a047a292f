/*
 * Edits a shop's introduction text. The screen opens with the current text from the launching
 * intent and sends the trimmed edit, with the shop id, through UserModule.updateShop. On success,
 * BaseActivity's successHandle gets the UPDATE code, asks any live StoreSetting and StoreList
 * screens to reload, then closes.
 */
package com.privavo.slboss.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;

/**
 * 店铺信息
 */

public class CircleSetting extends BaseActivity implements View.OnClickListener {

    public static final int UPDATE = 0;

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_setting;
    private EditText et_text;
    private EditText et_text_character;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_info_setting);
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("介绍设置");
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        et_text = (EditText) findViewById(R.id.et_text);
        // The shared shop_info_setting layout holds two inputs; this screen hides the et_text
        // field and uses et_text_character for the introduction.
        et_text.setVisibility(View.GONE);
        et_text_character = (EditText) findViewById(R.id.et_text_character);
        et_text_character.setVisibility(View.VISIBLE);
        et_text_character.setHint("介绍设置");
        et_text_character.setText(getIntent().getStringExtra("text"));
        // Puts the cursor after the prefilled text. With no "text" extra, TextView shows null as
        // empty text, so the selection is 0.
        et_text_character.setSelection(et_text_character.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_setting:
                // Of the eight text arguments after the shop id, only the fifth carries the
                // introduction and the rest are empty strings. Nothing is checked first, so empty
                // text is sent as is.
                UserModule.getInstance().updateShop(new ResultHandler(UPDATE), getIntent().getStringExtra("id"), "", "", "", "", et_text_character.getText().toString().trim(), "", "", "");
                break;
        }
    }

    @Override
    protected void successHandle(Object msg, int requestCode) throws Exception {
        super.successHandle(msg, requestCode);
        switch (requestCode) {
            case UPDATE://修改
                // Each static instance is null unless that screen has been created, so every
                // refresh is guarded before calling initData.
                if (StoreSetting.instance != null) {
                    StoreSetting.instance.initData();
                }
                if (StoreList.instance != null) {
                    StoreList.instance.initData();
                }
                finish();
                break;
        }
    }
}
