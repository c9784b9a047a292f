/*
 * Screen for creating a water-station record, or for editing and deleting an existing one, chosen
 * by the "title" extra in initData. Edit mode fills the name, address, coordinates and id from the
 * serialized "bean" extra; create mode leaves id, lat and lng empty. Coordinates come only from
 * that bean or from the map picker started with SELECT_ADDRESS, whose result sets lat, lng and the
 * address text. Save and delete go through UserModule with a ResultHandler tagged ADD_STOREROOM or
 * DELETE_STOREROOM, and successHandle or failedHandle turns back on the buttons that were turned
 * off when the request went out.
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
import com.privavo.slboss.module.main.address.MapSelectAddress;
import com.privavo.slboss.module.main.address.PassAddressBean;
import com.privavo.slboss.module.main.bean.StoreroomBean;

public class AddStoreroom extends BaseActivity implements View.OnClickListener {
    /**
     * Action ids handed to ResultHandler; successHandle switches on them to tell a save reply from
     * a delete reply.
     */
    private static final int ADD_STOREROOM = 0;
    private static final int DELETE_STOREROOM = 1;
    /**
     * Request code for the map picker.
     */
    private static final int SELECT_ADDRESS = 10;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private EditText et_text_character;
    private TextView tv_address;
    private TextView tv_to_address;
    private LinearLayout ll_address_setting;
    private TextView tv_add;
    /**
     * These stay empty until edit data is loaded or an address is picked; onClick blocks saving
     * while lng is empty, and in create mode id stays empty and is sent empty.
     */
    private String lat = "";
    private String lng = "";
    private String id = "";
    private StoreroomBean bean;
    private PassAddressBean address;
    private TextView tv_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_storeroom);
        initView();
        initData();
    }

    private void initView() {
        ll_address_setting = (LinearLayout) findViewById(R.id.ll_address_setting);
        ll_address_setting.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        et_text_character = (EditText) findViewById(R.id.et_text_character);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_to_address = (TextView) findViewById(R.id.tv_to_address);
        tv_to_address.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_to_address.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
    }

    private void initData() {
        // The "title" extra must be present because it is compared directly, and only the exact
        // string 修改水站 selects edit mode, which also needs a StoreroomBean under "bean".
        if (getIntent().getStringExtra("title").equals("修改水站")) {
            tv_delete.setVisibility(View.VISIBLE);
            bean = (StoreroomBean) getIntent().getSerializableExtra("bean");
            tv_title.setText(bean.getName());
            et_text_character.setText(bean.getName());
            tv_address.setText(bean.getAddress());
            lat = bean.getLat();
            lng = bean.getLng();
            id = bean.getId();
            // Puts the cursor after the prefilled name so typing adds to its end.
            et_text_character.setSelection(et_text_character.getText().length());

        } else {
            tv_delete.setVisibility(View.GONE);
            tv_title.setText("新增水站");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_address_setting:
            case R.id.tv_to_address:
                Intent intent = new Intent(this, MapSelectAddress.class);
                startActivityForResult(intent, SELECT_ADDRESS);
                break;
            case R.id.tv_delete:
                // The delete button stays off until the dialog is cancelled or a reply arrives, so
                // repeated taps cannot open a second dialog or send a second request.
                tv_delete.setClickable(false);
                tv_delete.setFocusable(false);
                new DialogCommon(this).setMessage("确定删除水站吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        UserModule.getInstance().deleteStoreroom(new ResultHandler(DELETE_STOREROOM), id);
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                        tv_delete.setClickable(true);
                        tv_delete.setFocusable(true);
                    }
                }).show();
                break;
            case R.id.tv_add:
                // A blank name after trimming is reported first, then a missing address; in either
                // case the method returns without sending.
                if (TextUtils.isEmpty(et_text_character.getText().toString().trim())) {
                    T.showLong(this, "请输入水站名称");
                    return;
                }
                // Only lng is checked, because the shown code always sets lat and lng together, in
                // initData and in onActivityResult.
                if (lng.length() <= 0) {
                    T.showLong(this, "请设置水站地址");
                    return;
                }
                tv_add.setClickable(false);
                tv_add.setFocusable(false);
                // Sends the id (empty for a new station), the trimmed name, the displayed address
                // text and the coordinates in lng, lat order, followed by the fixed arguments "0"
                // and "".
                UserModule.getInstance().addStoreroom(new ResultHandler(ADD_STOREROOM), id, et_text_character.getText().toString().trim(),
                        tv_address.getText().toString().trim(), lng, lat, "0", "");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            // 返回不处理
            return;
        }
        if (requestCode == SELECT_ADDRESS) {
            // If the extra is missing, the previous pick is reused; with no earlier pick address is
            // null and the next line throws.
            if (data.getSerializableExtra("bean") != null) {
                address = (PassAddressBean) data.getSerializableExtra("bean");
            }
            // The shown address joins the picker's title and name with no separator; the
            // coordinates are stored as strings.
            tv_address.setText(address.getTitle() + address.getName());
            lat = String.valueOf(address.getLat());
            lng = String.valueOf(address.getLng());
        }
    }

    @Override
    protected void successHandle(Object data, int actionId) throws Exception {
        super.successHandle(data, actionId);
        switch (actionId) {
            case ADD_STOREROOM:
                T.showShort(this, "操作成功");
                // Reloads the list screens that were opened (SelectStoreroom opens this too).
                if (Storeroom.instance != null)
                    Storeroom.instance.initData();
                if (SelectStoreroom.instance != null)
                    SelectStoreroom.instance.initData();
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
                finish();
                break;
            case DELETE_STOREROOM:
                T.showShort(this, "删除成功");
                // After a delete, only the Storeroom list is reloaded.
                Storeroom.instance.initData();
                tv_delete.setClickable(true);
                tv_delete.setFocusable(true);
                finish();
                break;
        }
    }

    @Override
    protected void failedHandle(Object data, int actionId) {
        super.failedHandle(data, actionId);
        // Both buttons are turned back on whichever action failed, since either may have been
        // turned off.
        tv_add.setClickable(true);
        tv_add.setFocusable(true);
        tv_delete.setClickable(true);
        tv_delete.setFocusable(true);
    }
}
