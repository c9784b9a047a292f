/*
 * Shows a form for adding, editing or deleting a delivery worker. The "type" extra picks one of
 * two variants: "0" for water-station workers, any other value for store deliverers. initData
 * fills the labels, and when the "title" extra names the edit screen it loads a DistributorBean
 * from the "bean" extra. SelectStoreroom is opened for result to pick the owning station or store.
 * Save and delete go to UserModule tagged through ResultHandler; their replies arrive in
 * successHandle or failedHandle, which unlock the buttons locked before each request.
 */
package com.privavo.slboss.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.widgets.dialog.DialogCommon;
import com.privavo.slboss.module.main.bean.DistributorBean;
import com.privavo.slboss.module.main.bean.StoreroomBean;

public class AddDistributor extends BaseActivity implements View.OnClickListener {
    /**
     * These two values tag the server requests. SELECT_STOREROOM is instead the request code for
     * the picker activity, matched in onActivityResult.
     */
    private static final int ADD_DISTRIBUTOR = 0;
    private static final int SELECT_STOREROOM = 10;
    private static final int DELETE_DISTRIBUTOR = 1;
    private TextView tv_title;
    private RelativeLayout rl_back;
    private EditText et_text_character, et_password, et_number;
    private LinearLayout ll_address_setting;
    private TextView tv_address, tv_text_info, tv_add, tv_delete;
    /**
     * Last entry returned by the picker; it is kept across picks so a result without a bean reuses
     * it.
     */
    private StoreroomBean storeroom;
    private DistributorBean bean;
    /**
     * Empty for a new worker. In edit mode it holds the bean's id and is sent with both the save
     * and the delete request.
     */
    private String id = "";
    /**
     * Id of the owning station or store. It stays empty until the picker returns or an edited bean
     * supplies it, and submit refuses an empty value.
     */
    private String houseId = "";
    /**
     * Recomputed on each submit from the password field.
     */
    private String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_distributor);
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        et_text_character = (EditText) findViewById(R.id.et_text_character);
        et_password = (EditText) findViewById(R.id.et_password);
        et_number = (EditText) findViewById(R.id.et_number);
        tv_address = (TextView) findViewById(R.id.tv_address);

        //修改门店地址
        ll_address_setting = (LinearLayout) findViewById(R.id.ll_address_setting);
        ll_address_setting.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        tv_text_info = (TextView) findViewById(R.id.tv_text_info);
    }

    private void initData() {
        // Needs the "type" and "title" extras. Edit mode is chosen only when the title matches the
        // edit text exactly; any other title gives the add form with the delete button hidden.
        if (getIntent().getStringExtra("type").equals("0")) {
            tv_text_info.setText("所属水站");
            tv_address.setText("请选择水站");
            if (getIntent().getStringExtra("title").equals("修改送水工")) {
                tv_delete.setVisibility(View.VISIBLE);
                bean = (DistributorBean) getIntent().getSerializableExtra("bean");
                tv_title.setText(bean.getName());
                et_text_character.setText(bean.getName());
                tv_address.setText(bean.getHouseName());
                houseId = bean.getHouseId();
                id = bean.getId();
                et_number.setText(bean.getUserName());
                // Shows a placeholder instead of the real password; onClick turns an unchanged
                // placeholder into an empty password.
                et_password.setText("******");
                // Puts the cursor after the prefilled name.
                et_text_character.setSelection(et_text_character.getText().length());
            } else {
                tv_delete.setVisibility(View.GONE);
                tv_title.setText("新增送水工");
            }
        } else {
            tv_text_info.setText("所属门店");
            tv_address.setText("请选择门店");
            if (getIntent().getStringExtra("title").equals("修改送货员")) {
                tv_delete.setVisibility(View.VISIBLE);
                bean = (DistributorBean) getIntent().getSerializableExtra("bean");
                tv_title.setText(bean.getName());
                et_text_character.setText(bean.getName());
                tv_address.setText(bean.getHouseName());
                houseId = bean.getHouseId();
                id = bean.getId();
                et_number.setText(bean.getUserName());
                et_password.setText("******");
                et_text_character.setSelection(et_text_character.getText().length());
            } else {
                tv_delete.setVisibility(View.GONE);
                tv_title.setText("新增送货员");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address_setting:
                // Passes the same type on, so the picker lists stations or stores to match this
                // form.
                startActivityForResult(new Intent(this, SelectStoreroom.class).putExtra("type",getIntent().getStringExtra("type")), SELECT_STOREROOM);
                break;
            case R.id.tv_add:
                // Fields are checked in the order name, account, password, then owner, each after
                // trimming. The first failure shows its message and stops, and a field of only
                // spaces counts as empty.
                if (TextUtils.isEmpty(et_text_character.getText().toString().trim())) {
                    T.showLong(this, "请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(et_number.getText().toString().trim())) {
                    T.showLong(this, "请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                    T.showLong(this, "请输入密码");
                    return;
                }
                if (getIntent().getStringExtra("type").equals("0")) {
                    if (houseId == null || houseId.length() <= 0) {
                        T.showLong(this, "请选择所属水站");
                        return;
                    }
                } else {
                    if (houseId == null || houseId.length() <= 0) {
                        T.showLong(this, "请选择所属门店");
                        return;
                    }
                }
                // For example, editing without touching the field leaves "******", which is sent
                // as ""; typing " abc " sends "abc".
                if (et_password.getText().toString().trim().equals("******")) {
                    password = "";
                } else {
                    password = et_password.getText().toString().trim();
                }
                // The button stays locked until successHandle or failedHandle runs, so repeated
                // taps cannot send the request twice.
                tv_add.setClickable(false);
                tv_add.setFocusable(false);
                UserModule.getInstance().addDistributor(new ResultHandler(ADD_DISTRIBUTOR), houseId, id, et_text_character.getText().toString().trim(), et_number.getText().toString().trim(), password);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_delete:
                // Locked before the confirmation dialog appears. Cancel unlocks it, while OK
                // leaves it locked until the delete reply arrives.
                tv_delete.setClickable(false);
                tv_delete.setFocusable(false);
                if (getIntent().getStringExtra("type").equals("0")){
                    new DialogCommon(this).setMessage("确定删除送水工吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialog) {
                            UserModule.getInstance().deleteDistributor(new ResultHandler(DELETE_DISTRIBUTOR), id);
                            dialog.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialog) {
                            dialog.dismiss();
                            tv_delete.setClickable(true);
                            tv_delete.setFocusable(true);
                        }
                    }).show();
                }else {
                    new DialogCommon(this).setMessage("确定删除送货员吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialog) {
                            UserModule.getInstance().deleteDistributor(new ResultHandler(DELETE_DISTRIBUTOR), id);
                            dialog.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialog) {
                            dialog.dismiss();
                            tv_delete.setClickable(true);
                            tv_delete.setFocusable(true);
                        }
                    }).show();
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A cancelled pick returns a code other than RESULT_OK and leaves the current selection
        // and houseId untouched.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // 选择所属水站或门店
                    case SELECT_STOREROOM:
                        // If no bean came back, the previous selection is reused. When there was
                        // none, storeroom is null and the next line throws.
                        if (data.getSerializableExtra("bean") != null) {
                            storeroom = (StoreroomBean) data.getSerializableExtra("bean");
                        }
                        tv_address.setText(storeroom.getName());
                        houseId = storeroom.getId();
                        break;
                    default:
                }
                break;

            default:
        }
    }

    @Override
    protected void successHandle(Object result, int type) throws Exception {
        super.successHandle(result, type);
        switch (type) {
            case ADD_DISTRIBUTOR:
                T.showShort(this, "操作成功");
                // initData on the static Distributor instance is called before this screen
                // finishes; the delete branch below does the same.
                Distributor.instance.initData();
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
                finish();
                break;
            case DELETE_DISTRIBUTOR:
                T.showShort(this, "删除成功");
                Distributor.instance.initData();
                tv_delete.setClickable(true);
                tv_delete.setFocusable(true);
                finish();
                break;
        }
    }

    @Override
    protected void failedHandle(Object error, int type) {
        super.failedHandle(error, type);
        // Both buttons are unlocked on any failure, whichever request failed, after the base class
        // handles the error.
        tv_add.setClickable(true);
        tv_add.setFocusable(true);
        tv_delete.setClickable(true);
        tv_delete.setFocusable(true);
    }
}
