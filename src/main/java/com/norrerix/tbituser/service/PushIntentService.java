package com.norrerix.tbituser.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.igexin.sdk.GTIntentService;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.Constant;

/**
 * Receives GeTui's events: a client id is kept (MyApplication.clientId and the saved push token)
 * and announced locally, so the main map binds the cars to it.
 */
public class PushIntentService extends GTIntentService {
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        MyApplication.getInstance().clientId = clientid;
        UtilsSharedPreferwnces.saveString2file(context, Constant.SP_EDIT_KEY_OF_PUSH_TOKEN, clientid);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constant.BROADCAST_RECIVED_PUSH_CLIENT_ID));
    }
}
