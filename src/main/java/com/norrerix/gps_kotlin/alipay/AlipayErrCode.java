/*
 * Holds integer constants for five payment result codes: success, still processing, failed, user
 * cancelled and request timeout.
 */
package com.norrerix.gps_kotlin.alipay;

public class AlipayErrCode {
    /**成功*/
    public static final int ERR_PAY_SUCCESS = 9000;
    /**处理中*/
    public static final int ERR_PAY_HANDLING = 8000;
    /**支付失败*/
    public static final int ERR_PAY_FAILED = 4000;
    /**用户取消*/
    public static final int ERR_PAY_USER_CANCEL = 6001;
    /**请求超时*/
    public static final int ERR_PAY_NETWORK = 6002;
}
