// Plain stand-in for the Baidu map SDK (not the real SDK): hands navigation to the Baidu map app. No such app is
// installed here, so openBaiduMapNavi always throws BaiduMapAppNotSupportNaviException.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    private static boolean supportWebNavi = true;

    private BaiduMapNavigation() {
    }

    public static void setSupportWebNavi(boolean support) {
        supportWebNavi = support;
    }

    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed");
    }

    public static void finish(Context context) {
    }
}
