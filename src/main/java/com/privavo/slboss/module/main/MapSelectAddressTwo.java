package com.privavo.slboss.module.main;

import android.text.TextUtils;

import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.module.main.address.MapSelectAddress;
import com.privavo.slboss.module.main.address.PassAddressBean;

/**
 * The shop's address picker, opened by StoreSetting with the shop's "id": the typed address is
 * saved to that shop (updateShop with only the address fields) before it is returned under
 * "bean". Without an id it only returns the address, like MapSelectAddress.
 */
public class MapSelectAddressTwo extends MapSelectAddress {

    private static final int UPDATE = 0;
    // the address being saved, returned once the server accepted it
    private PassAddressBean picked;

    @Override
    protected void onAddressPicked(PassAddressBean bean, String lngText, String latText) {
        // Without a shop id there is nothing to save, so it behaves like the plain picker.
        String id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            returnAddress(bean);
            return;
        }
        // Kept for successHandle, which returns it only after the server accepted the save.
        picked = bean;
        // no second save while this one is pending
        tv_setting.setClickable(false);
        // The coordinates are sent as typed, not re-formatted from the parsed numbers.
        UserModule.getInstance().updateShop(new ResultHandler(UPDATE), id, "", "", "", "", "",
                bean.getTitle() + bean.getName(), lngText, latText);
    }

    @Override
    protected void successHandle(Object msg, int requestCode) throws Exception {
        super.successHandle(msg, requestCode);
        switch (requestCode) {
            case UPDATE:
                // the shop list shows the address too
                if (StoreList.instance != null) {
                    StoreList.instance.initData();
                }
                returnAddress(picked);
                break;
        }
    }

    @Override
    protected void failedHandle(Object msg, int requestCode) {
        super.failedHandle(msg, requestCode);
        // A failed save makes tv_setting clickable again and the picker stays open for another
        // try.
        tv_setting.setClickable(true);
    }
}
