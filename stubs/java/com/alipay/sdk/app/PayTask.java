// Stand-in for the Alipay SDK's PayTask (not served by any registry). Billing stand-in: this
// build has no Alipay, so every payment ends unpaid with resultStatus 6001 (cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Alipay's "user cancelled" status. */
    private static final String STATUS_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Answers in the SDK's result-string form. No payment is ever made, so the order is
     * reported as cancelled whatever orderInfo holds.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + STATUS_CANCELLED + "};memo={支付宝支付在此版本中不可用，支付已取消};result={}";
    }
}
