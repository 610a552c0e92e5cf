/*
 * Shows the user's account balance and two on/off permission switches for the current car, and
 * lets the user flip those switches. Account and permission queries run on plain background
 * threads that call glob.tbitPt and post results to mHandler. mHandler updates views on the main
 * thread, but only while isRunning is set. A successful permission change starts a fresh
 * permission query, so the switch images follow the server's stored value rather than a local
 * toggle. mUserPermission and mPermissionSwitch are the state shared between the handler and the
 * click code.
 */
package com.norrerix.tbituser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.Utils.ToastUtils;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.FundAccount;
import com.norrerix.tbituser.bean.UserPermission;

public class FunctionActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = FunctionActivity.class.getSimpleName();
    /**
     * Message codes passed from the worker threads to mHandler; each value is handled by exactly
     * one case there.
     */
    private static final int TAG_NETWORK_QUERY_ACCOUNT = 2;
    private static final int TAG_NETWORK_QUERY_ACCOUNT_FAILED = 3;
    private static final int TAG_NETWORK_GET_USERPERMISSION = 9;
    private static final int TAG_NETWORK_SET_USERPERMISSION = 10;
    private static final int TAG_NETWORK_GET_USERPERMISSION_FAILED = 11;
    private static final int TAG_NETWORK_SET_USERPERMISSION_FAILED = 12;
    /**
     * Permission types as returned by UserPermission.getPermissionType; setSwitchState writes each
     * one to the same index in mPermissionSwitch.
     */
    private final int PERMISSION_PWD = 0;
    private final int PERMISSION_ACROSS_PROVINCES = 1;
    private final int PERMISSION_PLATFORM = 2;
    private final int PERMISSION_SNS = 3;
    @BindView(R.id.iv_title_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_title_desc)
    TextView tvTitleDesc;
    @BindView(R.id.rl_account)
    RelativeLayout rlAccount;
    @BindView(R.id.text_money)
    TextView textMoney;
    @BindView(R.id.iv_function_platform)
    ImageView ivFunctionPlatform;
    @BindView(R.id.text_function_platform)
    TextView textFunctionPlatform;
    @BindView(R.id.iv_function_sns)
    ImageView ivFunctionSns;
    @BindView(R.id.text_function_sns)
    TextView textFunctionSns;
    private CustomProgressDialog progressDialog;
    private boolean isRunning;
    private UserPermission[] mUserPermission;
    /**
     * Cached open state per permission type, indexed 0 to 3. It starts all closed and is changed
     * only by setSwitchState from server data, never by a click directly.
     */
    private boolean[] mPermissionSwitch = {false, false, false, false};
    /**
     * Messages that arrive after onDestroy has cleared isRunning are dropped, so no view or dialog
     * is touched once the screen is gone.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (isRunning) {
                switch (msg.what) {
                    case TAG_NETWORK_QUERY_ACCOUNT:
                        FundAccount account = (FundAccount) msg.obj;
                        textMoney.setText(String.valueOf(account.getAccount()));
                        dismissDialog();
                        break;
                    case TAG_NETWORK_QUERY_ACCOUNT_FAILED:
                        ToastUtils.showToast(FunctionActivity.this, getString(R.string.function_network_disconnect));
                        dismissDialog();
                        break;
                    case TAG_NETWORK_GET_USERPERMISSION:
                        mUserPermission = (UserPermission[]) msg.obj;
                        setSwitchState();
                        break;
                    // A successful set does not touch the cached state; it re-queries, so the
                    // switch image changes only once the server reports the new value.
                    case TAG_NETWORK_SET_USERPERMISSION:
                        getUserPermission();
                        break;
                    case TAG_NETWORK_GET_USERPERMISSION_FAILED:
                        showLongToast("加载状态失败");
                        break;
                    case TAG_NETWORK_SET_USERPERMISSION_FAILED:
                        showLongToast("设置失败");
                        break;
                }
            }
        }

        ;
    };

    /**
     * Copies each returned permission into mPermissionSwitch and, for the platform and SNS types,
     * swaps the switch image. For example, an entry with type 3 and isOpen true sets index 3 and
     * shows switch_on_normal. Types outside 0 to 3 are ignored, and types absent from the array
     * keep their previous value.
     */
    private void setSwitchState() {
        for (UserPermission permission : mUserPermission) {
            boolean isOpen = permission.isIsOpen();
            switch (permission.getPermissionType()) {
                case PERMISSION_PWD:
                    mPermissionSwitch[0] = isOpen;
                    break;
                case PERMISSION_ACROSS_PROVINCES:
                    mPermissionSwitch[1] = isOpen;
                    break;
                case PERMISSION_PLATFORM:
                    mPermissionSwitch[2] = isOpen;
                    ivFunctionPlatform.setImageResource(isOpen ? R.drawable.switch_on_normal : R.drawable.switching_off);
                    break;
                case PERMISSION_SNS:
                    mPermissionSwitch[3] = isOpen;
                    ivFunctionSns.setImageResource(isOpen ? R.drawable.switch_on_normal : R.drawable.switching_off);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        doOnResume();
    }

    /**
     * Reloads both balance and permissions; reached from onResume and from doAfterInit, so data is
     * refreshed whenever the screen comes back, for example after returning from
     * OrderRecordActivity.
     */
    private void doOnResume() {
        queryAcount();
        getUserPermission();
    }

    @Override
    protected void doAfterInit() {
        doOnResume();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_function);
        ButterKnife.bind(this);
        // Must be set before any query can post a result, otherwise the handler discards it.
        isRunning = true;
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super so any late worker message is ignored.
        isRunning = false;
        super.onDestroy();
    }

    private void initData() {
        tvTitleDesc.setText(getString(R.string.function_title));
    }

    /**
     * Returns the NetUtils connectivity result and shows the disconnect toast when it is false.
     */
    private boolean checkNetwork() {
        boolean res = NetUtils.isConnected(this);
        if (!res) {
            ToastUtils.showToast(this, getString(R.string.function_network_disconnect));
        }
        return res;
    }

    private void queryAcount() {
        // The handler dismisses this dialog on both the success and the failure message, so each
        // account query ends with it closed.
        showDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A null result from getAccountInfo is treated as a failed query.
                FundAccount fundAcount = glob.tbitPt.getAccountInfo();
                if (null != fundAcount) {
                    Message message = Message.obtain();
                    message.what = TAG_NETWORK_QUERY_ACCOUNT;
                    message.obj = fundAcount;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(TAG_NETWORK_QUERY_ACCOUNT_FAILED);
                }
            }
        }).start();
    }

    @Override
    @OnClick({R.id.iv_title_back, R.id.rl_account, R.id.iv_function_platform, R.id.iv_function_sns})
    public void onClick(View view) {
        // Every listed click, the back arrow included, first passes through the connectivity check
        // and does nothing when offline.
        if (checkNetwork()) {
            switch (view.getId()) {
                case R.id.iv_title_back:
                    finish();
                    break;
                case R.id.rl_account:
                    startActivity(new Intent(this, OrderRecordActivity.class));
                    break;
                case R.id.iv_function_platform:
                    // Toggles are ignored until a permission list has loaded. The request sends
                    // the opposite of the cached state, so a cached true sends false.
                    if (mUserPermission != null) {
                        setUserPermission(PERMISSION_PLATFORM, (mPermissionSwitch[2] ? false : true));
                    }
                    break;
                case R.id.iv_function_sns:
                    if (mUserPermission != null) {
                        setUserPermission(PERMISSION_SNS, (mPermissionSwitch[3] ? false : true));
                    }
                    break;

            }
        }
    }

    private void showDialog() {
        // The dialog is created once and reused; the isShowing check keeps repeated calls from
        // showing it twice.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this, this.getString(R.string.function_refreshing), R.anim.frame_meituan);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Unlike queryAcount this shows no progress dialog. It reads glob.curCar on the worker thread,
     * so it expects a current car to be set.
     */
    private void getUserPermission() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                UserPermission[] userPermission = glob.tbitPt.getUserPermission(String.valueOf(glob.curCar.getCarID()));
                if (null != userPermission) {
                    Message message = Message.obtain();
                    message.what = TAG_NETWORK_GET_USERPERMISSION;
                    message.obj = userPermission;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(TAG_NETWORK_GET_USERPERMISSION_FAILED);
                }
            }
        }).start();
    }

    /**
     * Sends the requested state for one permission type. Only the boolean result is used, mapped
     * to the success or failure message.
     */
    private void setUserPermission(final int permissionType, final boolean isOpen){
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean res = glob.tbitPt.setUserPermission(String.valueOf(glob.curCar.getCarID()), permissionType, isOpen);
                if (res) {
                    mHandler.sendEmptyMessage(TAG_NETWORK_SET_USERPERMISSION);
                } else {
                    mHandler.sendEmptyMessage(TAG_NETWORK_SET_USERPERMISSION_FAILED);
                }
            }
        }).start();
    }
}
