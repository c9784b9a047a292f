// Stand-in for the WeChat open SDK (not served by any registry): WXAPIFactory. Billing stand-in:
// WeChat is never present in this build, so the handle reports it not installed and refuses
// every registration and request.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean registerApp(String id) {
                // Nothing to register with
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // No WeChat to hand the request to
                return false;
            }
        };
    }
}
