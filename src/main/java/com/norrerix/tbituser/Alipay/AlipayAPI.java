package com.norrerix.tbituser.Alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Pays a recharge order through Alipay's PayTask and returns its result text.
 */
public class AlipayAPI {
    public static String pay(Activity activity, String orderNo, String operatorId, String money, String orderNumber) {
        String orderInfo = "out_trade_no=\"" + orderNumber + "\"&operator_id=\"" + operatorId
                + "\"&total_fee=\"" + money + "\"&subject=\"" + orderNo + "\"";
        return new PayTask(activity).pay(orderInfo, true);
    }
}
