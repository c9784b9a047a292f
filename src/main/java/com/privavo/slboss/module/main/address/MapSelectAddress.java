/*
 * Checks the typed address and coordinates when tv_setting is tapped, then passes them to
 * onAddressPicked. By default that method returns them through returnAddress. A subclass can
 * override onAddressPicked to act on the address first and call returnAddress itself. tv_title and
 * tv_setting are protected so subclasses can reach them, for example to lock the button while a
 * save is pending.
 */
package com.privavo.slboss.module.main.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.utils.T;

/**
 * Address picker without a map: the address, longitude and latitude are typed. tv_setting
 * returns RESULT_OK with a PassAddressBean under "bean"; AddStoreroom and AddGoodsStoreroom open
 * it for result.
 */
public class MapSelectAddress extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    protected TextView tv_title;
    protected TextView tv_setting;
    private EditText et_address;
    private EditText et_lng;
    private EditText et_lat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_select_address);
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        et_address = (EditText) findViewById(R.id.et_address);
        et_lng = (EditText) findViewById(R.id.et_lng);
        et_lat = (EditText) findViewById(R.id.et_lat);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_setting:
                // Trimmed, so an address of only spaces is rejected and the screen stays open.
                String address = et_address.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    T.showShort(this, "请输入地址");
                    return;
                }
                String lngText = et_lng.getText().toString().trim();
                String latText = et_lat.getText().toString().trim();
                double lng, lat;
                try {
                    // Empty or non-numeric text throws here. "Infinity" parses but then fails the
                    // range check below.
                    lng = Double.parseDouble(lngText);
                    lat = Double.parseDouble(latText);
                } catch (NumberFormatException e) {
                    T.showShort(this, "请输入正确的经纬度");
                    return;
                }
                // longitude -180..180, latitude -90..90 (NaN fails both checks)
                if (!(Math.abs(lng) <= 180) || !(Math.abs(lat) <= 90)) {
                    T.showShort(this, "请输入正确的经纬度");
                    return;
                }
                // The constructor gets latitude before longitude. The typed strings are passed
                // too, so an override can send the coordinates exactly as entered, e.g. "120.10"
                // keeping its trailing zero.
                onAddressPicked(new PassAddressBean("", address, lat, lng), lngText, latText);
                break;
        }
    }

    /**
     * Called with a checked address; lngText and latText are the coordinates as typed. Returns it
     * to the caller.
     */
    protected void onAddressPicked(PassAddressBean bean, String lngText, String latText) {
        returnAddress(bean);
    }

    protected void returnAddress(PassAddressBean bean) {
        // The result is set before finish() so it reaches the caller that opened this screen for
        // result.
        setResult(RESULT_OK, new Intent().putExtra("bean", bean));
        finish();
    }
}
