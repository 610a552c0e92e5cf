package com.norrerix.tbituser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.OfflineInstructionDialog;
import com.norrerix.tbituser.UI.dialog.DialogFactroy;
import com.norrerix.tbituser.UI.dialog.Effectstype;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.Utils.ToastUtils;
import com.norrerix.tbituser.adapter.InstructionAdapter;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.OfflineInstruction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 下发指令记录
 */
public class InstructionRecordActivity extends BaseActivity {

    /**
     * Message codes sent from the worker threads to MyHandler.
     */
    private static final int TAG_QUERY_SUCCEED = 1;
    private static final int TAG_QUERY_FAILED = 2;
    private static final int TAG_EDIT_SUCCEED = 3;
    private static final int TAG_EDIT_FAILED = 4;
    private static final int TAG_DELETE_SUCCEED = 5;
    private static final int TAG_DELETE_FAILED = 6;
    private MyHandler myHandler;
    private OfflineInstructionDialog dialog;

    private List<OfflineInstruction> mData;
    private InstructionAdapter mAdapter;

    @BindView(R.id.iv_title_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_title_desc)
    TextView tvTitleDesc;
    @BindView(R.id.lv_record)
    ListView lvRecord;
    @BindView(R.id.text_empty)
    TextView textEmpty;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_instruction_record);
        ButterKnife.bind(this);
        myHandler = new MyHandler(this);
        initView();
    }

    private void initView() {
        tvTitleDesc.setText(R.string.instruction_record);
        // The adapter keeps this list instance, so GetRecordRunnable must refill it in place
        // rather than assign a new list.
        mData = new ArrayList<>(5);
        mAdapter = new InstructionAdapter(mData, this);
        lvRecord.setAdapter(mAdapter);
        lvRecord.setEmptyView(textEmpty);

        // One dialog is reused for every item click. onItemClick sets its key, value and record ID
        // before each show. One restored with the activity is taken over and gets the listener.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof OfflineInstructionDialog) dialog = (OfflineInstructionDialog) f;
        }
        if (dialog == null) {
            dialog = new OfflineInstructionDialog();
        }
        dialog.setPositiveClickListener(new OfflineInstructionDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick(int recordID, int type, int time, String paramName, String paramValue) {
                // Without a connection nothing is sent, and the dialog's values are dropped.
                if (!NetUtils.isConnected(InstructionRecordActivity.this)) {
                    ToastUtils.showToast(InstructionRecordActivity.this, getString(R.string.network_disable));
                    return;
                }
                new Thread(new EditRecordRunnable(recordID, type, time, paramName, paramValue)).start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // doOnResume runs from both onResume and doAfterInit, so each of these starts its own
        // query thread.
        doOnResume();
    }

    @Override
    protected void doAfterInit() {
        doOnResume();
    }

    private void doOnResume() {
        Log.i("ddd", "doOnResume: ");
        if (NetUtils.isConnected(this)) {
            new Thread(new GetRecordRunnable()).start();
        } else {
            ToastUtils.showToast(this, getString(R.string.network_disable));
        }
    }

    /**
     * 为listview每项设置长按监听
     */
    @OnItemLongClick(R.id.lv_record)
    public boolean onItemLongClick(final int position) {
        final String recordID = String.valueOf(mData.get(position).getRecordID());
        DialogFactroy.createDialog(this,
                Effectstype.SlideBottom, // dialog动画效果
                R.drawable.ic_launcher, // dialog图片资源
                getString(R.string.driver_info_dialog_tip), // dialog提示语
                getString(R.string.instruction_delete_tip), // dialog提示内容
                getString(R.string.instruction_ok),
                getString(R.string.instruction_cancel),
                false,
                new DialogFactroy.OnCustomeDialogClickListener() { // 设置点击监听
                    @Override
                    public void onConfirmClick() {
                        // The record ID is read from mData at the long click, so a reload
                        // before confirm does not change it.
                        new Thread(new DeleteRecordRunnable(recordID)).start();
                    }

                    @Override
                    public void onCancleClick() {
                    }
                });
        return true;
    }

    /**
     * 为listview设置单击时间监听,用来显示dialog
     *
     * @param position
     */
    @OnItemClick(R.id.lv_record)
    public void onItemClick(final int position) {
        int type = mData.get(position).getParamType();
        int times = mData.get(position).getParamTimes();
        Log.i("ddd", "onItemClick: times = " + times + " type = " + type);
        // Editing is allowed only when the type is not 1 and times is not -1. The dialog then
        // locks the type to 1 and the key to the record's name, so only the value can change.
        if (type != 1 && times != -1) {
            dialog.setTypeSpinnerEnable(false);
            Log.i("ddd", "onItemClick: ");
            dialog.setType(1);
            dialog.setKey(mData.get(position).getParamName());
            dialog.setKeyEnable(false);
            dialog.setValue(mData.get(position).getParamValue());
            dialog.setRecordID(mData.get(position).getRecordID());
            dialog.show(getSupportFragmentManager(), null);

        } else {
            ToastUtils.showToast(this, getString(R.string.instruction_edit_forbidden));
        }
    }

    @OnClick(R.id.iv_title_back)
    public void onClick() {
        finish();
    }


    /**
     * 给集合排序
     */
    class TimeComparator implements Comparator<OfflineInstruction> {

        @Override
        public int compare(OfflineInstruction lhs, OfflineInstruction rhs) {
            // Completion times are compared as objects. A pair where either side is null compares
            // as equal.
            if (lhs.getCompleteDt() != null && rhs.getCompleteDt() != null)
                return lhs.getCompleteDt().compareTo(rhs.getCompleteDt());
            return 0;
        }
    }

    /**
     * 通过弱引用持有Activity的handler
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        public MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the Activity has been collected are dropped.
            final Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case TAG_QUERY_SUCCEED: {
                        mData.clear();
                        mData.addAll((List<OfflineInstruction>) msg.obj);
                        mAdapter.notifyDataSetChanged();

                        break;
                    }
                    case TAG_QUERY_FAILED: {
                        ToastUtils.showToast(InstructionRecordActivity.this, getString(R.string.instruction_query_failed));
                        break;
                    }
                    case TAG_EDIT_SUCCEED: {
                        ToastUtils.showToast(InstructionRecordActivity.this, getString(R.string.instruction_edit_succeed));
                        // After a successful edit the list is reloaded from the server, not
                        // patched locally.
                        new Thread(new GetRecordRunnable()).start();
                        break;
                    }
                    case TAG_EDIT_FAILED: {
                        // For edit and delete failures, obj holds the non-null string returned by
                        // the server call, and it is shown as is.
                        ToastUtils.showToast(InstructionRecordActivity.this, msg.obj.toString());
                        break;
                    }
                    case TAG_DELETE_SUCCEED: {
                        ToastUtils.showToast(InstructionRecordActivity.this, getString(R.string.instruction_delete_succeed));
                        new Thread(new GetRecordRunnable()).start();
                        break;
                    }
                    case TAG_DELETE_FAILED: {
                        ToastUtils.showToast(InstructionRecordActivity.this, msg.obj.toString());
                        break;
                    }
                }

            }
        }
    }

    class EditRecordRunnable implements Runnable {
        int recordID;
        int type;
        int times;
        String key, value;

        public EditRecordRunnable(int recordID, int type, int times, String key, String value) {
            this.recordID = recordID;
            // The dialog's type is sent shifted by one, as OfflineInstructionsActivity adds it,
            // so an edited setting stays a setting.
            this.type = type + 1;
            // The dialog's time is folded to two values: 0 is sent as "1", and any other value is
            // sent as "-1" (5 gives "-1").
            this.times = times == 0 ? 1 : -1;
            this.key = key;
            this.value = value;
        }

        @Override
        public void run() {
            String s = glob.tbitPt.editOfflineInstruction(
                    String.valueOf(recordID), String.valueOf(glob.curCar.getCarID()), String.valueOf(type), String.valueOf(times), key, value
            );
            Message message = Message.obtain();
            // A null result means success. Any other string is treated as the error text.
            if (s == null) {
                message.what = TAG_EDIT_SUCCEED;

            } else {
                message.what = TAG_EDIT_FAILED;
                message.obj = s;
            }
            myHandler.sendMessage(message);
        }
    }

    class GetRecordRunnable implements Runnable {

        @Override
        public void run() {
            OfflineInstruction[] s = glob.tbitPt.queryOfflineIns(String.valueOf(glob.curCar.getCarID()));
            if (s == null) {
                myHandler.sendEmptyMessage(TAG_QUERY_FAILED);
            } else synchronized (mData) {
                // The new records are built on this worker thread. mData is cleared, refilled and
                // the adapter told about it when TAG_QUERY_SUCCEED reaches the handler.
                //将正在进行中的放到最上面
                List<OfflineInstruction> lists = new ArrayList<>();
                for (OfflineInstruction recode : s) {
                    // A null or empty completion time marks a record as still in progress. Such
                    // records are put at index 0, so they end up on top in reverse server order.
                    // For example, server order [A done, B open, C open] becomes [C, B, A].
                    if (recode.getCompleteDt() == null || TextUtils.isEmpty(recode.getCompleteDt())) {
                        lists.add(0, recode);
                    } else {
                        lists.add(recode);
                    }
                }
                Message message = Message.obtain();
                message.what = TAG_QUERY_SUCCEED;
                message.obj = lists;
                myHandler.sendMessage(message);
            }
        }
    }

    class DeleteRecordRunnable implements Runnable {
        String recordID;

        public DeleteRecordRunnable(String recordID) {
            this.recordID = recordID;
        }

        @Override
        public void run() {
            String s = glob.tbitPt.delOfflineIns(recordID);
            if (s == null) {
                myHandler.sendEmptyMessage(TAG_DELETE_SUCCEED);
            } else {
                Message message = Message.obtain();
                message.what = TAG_DELETE_FAILED;
                message.obj = s;
                myHandler.sendMessage(message);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i("ddd", "onPause: ");
    }
}
