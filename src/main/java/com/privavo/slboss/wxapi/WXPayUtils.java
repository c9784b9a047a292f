package com.privavo.slboss.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a WeChat Pay order to WeChat through the open SDK.
 */
public class WXPayUtils {

    // null when the server's order data could not be read
    private final WXPayInfoBean payInfo;
    private final IWXAPI msgApi;

    public WXPayUtils(WXPayInfoBean payInfo, Context context) {
        this.payInfo = payInfo;
        // The handle is built even without order data, with a null app id, so getMsgApi still
        // works, e.g. to ask whether WeChat is installed.
        this.msgApi = WXAPIFactory.createWXAPI(context, payInfo != null ? payInfo.getAppid() : null);
    }

    /**
     * The SDK handle, e.g. to ask whether WeChat is installed.
     */
    public IWXAPI getMsgApi() {
        return msgApi;
    }

    /**
     * Registers the order's app id and sends the pay request; WeChat reports the result to the
     * app. Does nothing without order data.
     */
    public void wxPay() {
        if (payInfo == null) {
            return;
        }
        // The order's app id is registered on this handle before the request is sent.
        msgApi.registerApp(payInfo.getAppid());
        PayReq request = new PayReq();
        request.appId = payInfo.getAppid();
        request.partnerId = payInfo.getPartnerid();
        request.prepayId = payInfo.getPrepayid();
        request.packageValue = payInfo.getPackageValue();
        request.nonceStr = payInfo.getNoncestr();
        request.timeStamp = payInfo.getTimestamp();
        request.sign = payInfo.getSign();
        // This only starts the payment; the outcome reaches the app later, not through this call.
        msgApi.sendReq(request);
    }
}
