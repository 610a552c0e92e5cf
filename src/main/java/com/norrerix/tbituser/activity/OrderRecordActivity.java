/*
 * Shows the user's fund change records in a list and lets the user top up through a payment flow.
 * Records are fetched on a worker thread on each resume and after init, then posted to mHandler,
 * which replaces the list contents on the main thread. Tapping recharge opens OrderDialog, whose
 * amount and remark go to a worker thread that creates an Order. mHandler then starts
 * AliPayThread, and the pay result string comes back to mHandler as a toast. All three background
 * results share mHandler, and isRunning makes it drop messages once the activity is destroyed.
 */
package com.norrerix.tbituser.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrerix.tbituser.Alipay.AlipayAPI;
import com.norrerix.tbituser.Alipay.PayResult;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.OrderDialog;
import com.norrerix.tbituser.Utils.ToastUtils;
import com.norrerix.tbituser.adapter.OrderRecordAdapter;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.FundChange;
import com.norrerix.tbituser.bean.Order;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 交易记录
 */

public class OrderRecordActivity extends BaseActivity {
    /**
     * 获取交易记录
     */
    private static final int TAG_NETWORK_QUERYRECORD = 1;
    /**
     * 生成订单
     */
    private static final int TAG_NETWORD_CREATEORDER = 2;

    /**
     * Backing list shared with mAdapter; only mHandler changes it, on the main thread, so the
     * adapter is not handed a list that a worker thread is still changing.
     */
    private List<FundChange> mData;
    private OrderRecordAdapter mAdapter;
    private OrderDialog mDialog;

    /**
     * Message code for the pay result; it is zero, the same as the default what of a fresh
     * Message.
     */
    private static final int SDK_PAY_FLAG = 0;

    @BindView(R.id.lv_order_record)
    ListView lvOrderRecord;
    @BindView(R.id.text_empty)
    TextView textEmpty;

    /**
     * Set true in init and false in onDestroy; mHandler checks it so results that arrive from
     * worker threads after destruction do not touch views or show toasts.
     */
    private boolean isRunning;


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_record);
        ButterKnife.bind(this);
        isRunning = true;
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        doOnResume();
    }

    private void doOnResume() {
        queryRecord();
    }


    @Override
    protected void doAfterInit() {
        doOnResume();
    }

    private void initData() {
        mData = new ArrayList<>();
        mAdapter = new OrderRecordAdapter(this, mData);
        lvOrderRecord.setAdapter(mAdapter);
        // textEmpty is shown instead of the list while the adapter holds no items.
        lvOrderRecord.setEmptyView(textEmpty);
    }

    /**
     * 查询交易记录
     */
    private void queryRecord() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FundChange[] records = glob.tbitPt
                        .getFundChangeRecord();
                // A null or empty result sends no message, so whatever list was last shown stays
                // on screen.
                if (records != null && records.length > 0) {
                    Message msg = Message.obtain();
                    msg.what = TAG_NETWORK_QUERYRECORD;
                    msg.obj = records;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 生成订单
     */
    private void createOrder() {
        mDialog = new OrderDialog();
        mDialog.setCustomOnClickListener(new OrderDialog.onCustomClickListener() {
            @Override
            public void onPositiveClick(final double money, final String remark) {
                // The dialog is dismissed before the request starts; the network call runs off the
                // main thread and reports back only through mHandler.
                mDialog.dismiss();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Order order = glob.tbitPt.createOrder(money, remark);
                        Message msg = Message.obtain();
                        msg.what = TAG_NETWORD_CREATEORDER;
                        msg.obj = order;
                        mHandler.sendMessage(msg);
                    }
                }).start();


            }

            @Override
            public void onNegativeClick() {
                mDialog.dismiss();
            }
        });

        // A new dialog is built on every tap, so a listener never carries over from an earlier
        // dialog.
        mDialog.show(getSupportFragmentManager(), null);
    }


    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!isRunning) {
                return;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // PayResult parses the raw result string, and only its status code decides
                    // which toast is shown.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(OrderRecordActivity.this,getString(R.string.orderRecord_pay_succeed));
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中

                        ToastUtils.showToast(OrderRecordActivity.this,getString(R.string.orderRecord_pay_handling));
                    } else {
                        // 其他值判断为支付失败

                        ToastUtils.showToast(OrderRecordActivity.this,getString(R.string.orderRecord_pay_failed));

                    }
                    break;
                case TAG_NETWORK_QUERYRECORD:
                    // Clearing before addAll replaces rather than appends, so repeated queries on
                    // each resume do not duplicate rows.
                    mData.clear();
                    FundChange[] records = (FundChange[]) msg.obj;
                    mData.addAll(Arrays.asList(records));
                    mAdapter.notifyDataSetChanged();
                    break;
                case TAG_NETWORD_CREATEORDER:
                    Order order = (Order) msg.obj;
                    if (order != null) {
                        // A non-null order starts the payment on another thread; a null order from
                        // createOrder means creation failed.
                        new AliPayThread(order).start();
                    } else {

                        ToastUtils.showToast(OrderRecordActivity.this,getString(R.string.orderRecord_create_order_failed));
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @OnClick({R.id.iv_back, R.id.text_recharge})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.text_recharge:
                createOrder();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so any message still queued in mHandler is ignored.
        isRunning = false;
        super.onDestroy();
    }

    /**
     * 调用支付宝
     */
    private class AliPayThread extends Thread {
        Order myOrder = null;

        public AliPayThread(Order order) {
            myOrder = order;
        }

        @Override
        public void run() {
            // The order number and operator ID are turned into strings by concatenating them with
            // an empty string before being passed on.
            String result = AlipayAPI.pay(OrderRecordActivity.this,
                    myOrder.getOrderNumber() + "",// 订单号
                    myOrder.getOperaterId() + "",// 操作者ID
                    myOrder.getMoney() + "", // 支付金额
                    myOrder.getOrderNumber()); // 订单号

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);

        }
    }
}
