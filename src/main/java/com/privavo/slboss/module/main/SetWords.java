/*
 * Edits a keyword text and saves it with UserModule.updateWordsAndBanner. When the "type" extra is
 * 1, the screen edits the ShopListBean passed as "bean": the field is filled from it and its id is
 * sent. Otherwise the text is sent with the id "0". On success an open KeyList is told to reload
 * through its static instance, and the screen closes.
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
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.module.main.bean.ShopListBean;

public class SetWords extends BaseActivity implements View.OnClickListener {

    private TextView tv_setting;
    private EditText et_text_character;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private ShopListBean shopBean;
    private static final int UPDATE = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_words);
        // The bean is read only for type 1; each later use of shopBean sits behind the same check,
        // so other types never touch the null field.
        if (getIntent().getIntExtra("type", -1) == 1) {
            shopBean = (ShopListBean) getIntent().getSerializableExtra("bean");
        }
        initView();
        initData();
    }

    private void initData() {
        if (getIntent().getIntExtra("type", -1) == 1) {
            et_text_character.setText(shopBean.getWords());
            // Moves the cursor to the end of the filled-in text.
            et_text_character.setSelection(et_text_character.getText().length());
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("关键词设置");
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        et_text_character = (EditText) findViewById(R.id.et_text_character);
        et_text_character.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_setting:
                if (getIntent().getIntExtra("type", -1) == 1) {
                    // The text is trimmed, so leading and trailing spaces are never sent.
                    UserModule.getInstance().updateWordsAndBanner(new ResultHandler(UPDATE), et_text_character.getText().toString().trim(),shopBean.getId());
                } else {
                    UserModule.getInstance().updateWordsAndBanner(new ResultHandler(UPDATE), et_text_character.getText().toString().trim(),"0");
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object object, int requestCode) throws Exception {
        super.successHandle(object, requestCode);
        switch (requestCode) {
            case UPDATE:
                // KeyList.instance is null when no KeyList has been created, and then the reload
                // is skipped.
                if (KeyList.instance != null) {
                    KeyList.instance.initData();
                }
                finish();
                break;

        }
    }

    @Override
    protected void failedHandle(Object error, int requestCode) {
        super.failedHandle(error, requestCode);
        // The progress dialog is dismissed here on failure; on success the screen simply finishes.
        ProgressDialogUtil.dismiss(this);
    }
}
