/*
 * Lets the user queue offline instructions for the current car, using one of two instruction
 * layouts depending on the car. Each resume starts two background requests through glob.tbitPt.
 * One asks whether the car is a K5 and, if so, swaps the normal layout for the K5 one. The other
 * loads the existing instructions into the instructions array, which prefills the K5 dialog.
 * Tapping an item sets a key on one of two reusable dialog fragments, and confirming a dialog
 * starts an AddOfflineIns thread. Workers report back only by posting to myHandler, which makes
 * every view and field update.
 */
package com.norrerix.tbituser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.UI.K5OfflineInstructionDialog;
import com.norrerix.tbituser.UI.OfflineInstructionDialog;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.Utils.ToastUtils;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.OfflineInstruction;

import java.lang.ref.WeakReference;

public class OfflineInstructionsActivity extends BaseActivity {


    @BindView(R.id.iv_title_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_title_desc)
    TextView tvTitleDesc;
    @BindView(R.id.ll_main_title)
    RelativeLayout llMainTitle;
    @BindView(R.id.text_user)
    TextView textUser;
    @BindView(R.id.text_phone)
    TextView textPhone;
    @BindView(R.id.text_vib)
    TextView textVib;
    @BindView(R.id.text_vibcall)
    TextView textVibcall;
    @BindView(R.id.text_pof)
    TextView textPof;
    @BindView(R.id.text_sleept)
    TextView textSleept;
    @BindView(R.id.text_xhkj)
    TextView textXhkj;
    @BindView(R.id.text_ddkj)
    TextView textDdkj;
    @BindView(R.id.text_nologsms)
    TextView textNologsms;
    @BindView(R.id.text_unfoldsms)
    TextView textUnfoldsms;
    @BindView(R.id.text_ksmode)
    TextView textKsmode;
    @BindView(R.id.text_outreboottimes)
    TextView textOutreboottimes;
    @BindView(R.id.text_reboottimes)
    TextView textReboottimes;
    @BindView(R.id.text_kqtrace)
    TextView textKqtrace;
    @BindView(R.id.text_gpskg)
    TextView textGpskg;
    @BindView(R.id.text_more)
    TextView textMore;
    @BindView(R.id.text_record)
    TextView textRecord;
    @BindView(R.id.ll_normal)
    LinearLayout llNorlmal;
    @BindView(R.id.activity_offline_instructions)
    RelativeLayout activityOfflineInstructions;
    @BindView(R.id.ll_k5)
    LinearLayout llK5;
    /**
     * Holds the last non-null result of the record query. It stays null until one arrives and is
     * kept when a later query returns null, so the K5 prefill may show values from an earlier
     * load.
     */
    private OfflineInstruction[] instructions;
    /**
     * Reused for every normal-layout item; onClick sets its key and resets its type and value
     * before each show.
     */
    private OfflineInstructionDialog dialog;
    /**
     * Reused for every K5 item; onViewClicked sets its key and a prefilled value before each show.
     */
    private K5OfflineInstructionDialog k5Dialog;
    /**
     * Created in init; worker threads post here so that the view and field changes they cause run
     * in handleMessage rather than on the worker.
     */
    private MyHandler myHandler;

    /**
     * Values of Message.what. TAG_CHECK switches to the K5 layout, TAG_ADD reports an add result,
     * and TAG_LOAD_RECORD delivers the instruction list and closes the progress dialog.
     */
    private static final int TAG_CHECK = 0;
    private static final int TAG_ADD = 1;
    private static final int TAG_LOAD_RECORD = 2;
    /**
     * Created lazily by showProgress and closed only when a TAG_LOAD_RECORD message is handled.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_offline_instructions);
        ButterKnife.bind(this);
        myHandler = new MyHandler(this);
        tvTitleDesc.setText(R.string.offline_ins_title);
        // Each dialog is built once per activity instance; one restored with the activity is
        // taken over, and both get their listener here. Every confirm starts its own request thread.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof OfflineInstructionDialog) dialog = (OfflineInstructionDialog) f;
            if (f instanceof K5OfflineInstructionDialog) k5Dialog = (K5OfflineInstructionDialog) f;
        }
        if (dialog == null) {
            dialog = new OfflineInstructionDialog();
        }
        dialog.setPositiveClickListener(new OfflineInstructionDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick(int recordID, int type, int time, String paramName, String paramValue) {

                // When offline, only a toast appears; nothing is sent and the values from the
                // dialog are dropped.
                if (!NetUtils.isConnected(OfflineInstructionsActivity.this)) {
                    ToastUtils.showToast(OfflineInstructionsActivity.this, getString(R.string.network_disable));
                } else {
                    // Dialog values are mapped before sending: type is shifted up by one, and time
                    // collapses to 1 or -1. For example, type 0 with time 0 sends paramType "1"
                    // and paramTimes "1", while type 2 with time 5 sends "3" and "-1".
                    new Thread(new AddOfflineIns(String.valueOf(glob.curCar.getCarID()), String.valueOf(type + 1), String.valueOf(time == 0 ? 1 : -1), paramName, paramValue)).start();
                }
            }
        });
        if (k5Dialog==null) {
            k5Dialog = new K5OfflineInstructionDialog();
        }
        k5Dialog.setPositiveClickListener(new K5OfflineInstructionDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick(String key, String value) {
                Log.i("ddd", "onPositiveClick: "+key+" "+value);
                if (!NetUtils.isConnected(OfflineInstructionsActivity.this)) {
                    ToastUtils.showToast(OfflineInstructionsActivity.this, getString(R.string.network_disable));
                } else {
                    // K5 items always go out with paramType "2" and paramTimes "1", carrying the
                    // dialog's key and value as the parameter name and value.
                    new Thread(new AddOfflineIns(String.valueOf(glob.curCar.getCarID()), "2", "1", key, value)).start();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from InstructionRecordActivity, so the layout
        // check and the instruction list are refreshed each time.
        doOnResume();
    }

    @Override
    protected void doAfterInit() {
        doOnResume();

    }

    /**
     * This runs from both doAfterInit and onResume, so each call starts a fresh K5 check and
     * record query. The progress dialog closes when the record query finishes.
     */
    private void doOnResume() {
        // With no network neither request starts, the progress dialog is not shown, and
        // instructions keeps its previous value.
        if (NetUtils.isConnected(this)) {
            showProgress();
            new Thread(new CheckIsK5Runnable()).start();
            // Both threads run concurrently, but only the record query closes the progress dialog.
            // The K5 layout switch may therefore arrive before or after the dialog closes.
            new Thread(new GetRecordRunnable()).start();
        } else {
            ToastUtils.showToast(this, getString(R.string.network_disable));
        }
    }

    /**
     * Handles the title bar and the normal-layout items. Back and record leave through return, so
     * only the five keyed items and text_more reach the dialog.
     */
    @OnClick({R.id.iv_title_back, R.id.text_user, R.id.text_phone, R.id.text_vib, R.id.text_vibcall, R.id.text_pof, R.id.text_more, R.id.text_record})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                finish();
                return;
            case R.id.text_user:
                dialog.setKey("USER");
                break;
            case R.id.text_phone:
                dialog.setKey("PHONE");
                break;
            case R.id.text_vib:
                dialog.setKey("VIB");
                break;
            case R.id.text_vibcall:
                dialog.setKey("VIBCALL");
                break;
            case R.id.text_pof:
                dialog.setKey("POF");
                break;
            case R.id.text_more:
                // text_more opens the same dialog with an empty key.
                dialog.setKey("");
                break;
            case R.id.text_record:
                startActivity(new Intent(this, InstructionRecordActivity.class));
                return;
            default:
                break;
        }
        // Reset before each show so that a previous confirm's type and value are not carried into
        // the next item.
        dialog.setType(0);
        dialog.setValue("");
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Handles the K5-layout items. Each maps to a parameter key that is sent unchanged on confirm,
     * while the prefill lookup may read a differently named entry.
     */
    @OnClick({R.id.text_sleept, R.id.text_xhkj, R.id.text_ddkj, R.id.text_nologsms, R.id.text_unfoldsms, R.id.text_ksmode, R.id.text_outreboottimes, R.id.text_reboottimes, R.id.text_kqtrace, R.id.text_gpskg})
    public void onViewClicked(View view) {
        String key = "";
        switch (view.getId()) {

            case R.id.text_sleept:
                key = "SLEEPT";
                break;
            case R.id.text_xhkj:
                key = "XHKJ";
                break;
            case R.id.text_ddkj:
                key = "DDKJ";
                break;
            case R.id.text_nologsms:
                key = "NOLOGSMS";
                break;
            case R.id.text_unfoldsms:
                // The unfold item sends UNFOLDALARM rather than a key spelled after its view id.
                key = "UNFOLDALARM";
                break;

            case R.id.text_ksmode:
                key = "KSMODE";
                break;
            case R.id.text_outreboottimes:
                key = "OUTREBOOTTIMES";
                break;
            case R.id.text_reboottimes:
                key = "REBOOTTIMES";
                break;
            case R.id.text_kqtrace:
                key = "KQTRACE";
                break;
            case R.id.text_gpskg:
                key = "GPSKG";
                break;

        }
        k5Dialog.setPKey(key);
        k5Dialog.setPValue(getInstructionsValueByKey(key));
        k5Dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Looks up a K5 key in the loaded instructions with a case-insensitive match on paramName,
     * checking only entries whose paramType is 1. The first match wins and is returned as a
     * string; with no match the result is the empty string.
     */
    private String getInstructionsValueByKey(String key) {
        String res = "";

        // KQTRACE never gets a prefill, even when a matching instruction exists.
        if (key.equalsIgnoreCase("KQTRACE")) {
            return res;
        }

        // Two keys read another stored name: DDKJ reads the KDAYT entry and XHKJ reads KSLPT. The
        // key sent on confirm stays DDKJ or XHKJ.
        if (key.equalsIgnoreCase("DDKJ")) {
            key = "KDAYT";
        } else if (key.equalsIgnoreCase("XHKJ")) {
            key = "KSLPT";
        }
        // Opening any other K5 item before the record query has delivered its result opens empty.
        if (instructions == null) {
            return res;
        }
        for (OfflineInstruction instruction : instructions) {
            if (instruction.getParamType() == 1) {
                if (key.equalsIgnoreCase(instruction.getParamName())) {
                    // String.valueOf turns whatever getParamValue returns into the prefill text; a
                    // stored 30, for example, prefills as "30".
                    res = String.valueOf(instruction.getParamValue());
                    break;
                }
            }
        }
        return res;
    }


    /**
     * An inner handler that reads llK5, llNorlmal and instructions of the enclosing activity
     * directly. It uses the weak reference only to skip messages once that reference has been
     * cleared.
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {

                    case TAG_CHECK:
                        // The switch goes one way only: nothing in this class makes the normal
                        // layout visible again, and a false check sends no message.
                        llK5.setVisibility(View.VISIBLE);
                        llNorlmal.setVisibility(View.GONE);
                        break;
                    case TAG_ADD:
                        String desc = (String) msg.obj;
                        // A null description from addOfflineInstruction counts as success and
                        // shows a fixed success text; any non-null string is shown as returned.
                        if (desc == null) {
                            ToastUtils.showToast(OfflineInstructionsActivity.this, "添加成功");
                        } else {
                            ToastUtils.showToast(OfflineInstructionsActivity.this, desc);
                        }
                        break;
                    case TAG_LOAD_RECORD:
                        // Dismissed whether or not the query returned data, which ends the loading
                        // state begun in doOnResume.
                        dismissProgress();
                        // An empty message, whose obj is null, leaves the previous array in place.
                        if (msg.obj != null) {
                            instructions = (OfflineInstruction[]) msg.obj;
                        }
                        break;
                }
            }
        }
    }

    class GetRecordRunnable implements Runnable {

        @Override
        public void run() {
            // The car id is read when the thread runs, not when the thread is created.
            OfflineInstruction[] ins = glob.tbitPt.queryOfflineIns(String.valueOf(glob.curCar.getCarID()));
            // A null result sends an empty message, so the previous instructions remain in place.
            if (ins != null) {
                Message message = Message.obtain();
                message.what = TAG_LOAD_RECORD;
                message.obj = ins;
                myHandler.sendMessage(message);
            } else {
                myHandler.sendEmptyMessage(TAG_LOAD_RECORD);
            }
        }
    }

    /**
     * Carries one add request's values from a dialog callback to the worker thread, already as the
     * strings that addOfflineInstruction takes.
     */
    class AddOfflineIns implements Runnable {
        String carId, paramType, paramTimes, paramName, paramValue;

        public AddOfflineIns(String carId, String paramType, String paramTimes, String paramName, String paramValue) {
            this.carId = carId;
            this.paramType = paramType;
            this.paramTimes = paramTimes;
            this.paramName = paramName;
            this.paramValue = paramValue;
        }

        @Override
        public void run() {
            // The returned string reaches the handler unchanged; a null becomes the success toast
            // there.
            String desc = glob.tbitPt.addOfflineInstruction(carId, paramType, paramTimes, paramName, paramValue);

            Message message = Message.obtain();
            message.obj = desc;
            message.what = TAG_ADD;
            myHandler.sendMessage(message);
        }
    }

    class CheckIsK5Runnable implements Runnable {

        @Override
        public void run() {
            // Only a true result posts a message; a false result leaves the current layout as it
            // is.
            boolean flag = glob.tbitPt.checkIsK5(String.valueOf(glob.curCar.getCarID()));
            if (flag) {
                myHandler.sendEmptyMessage(TAG_CHECK);
            }
        }
    }

    private void showProgress() {
        // Built once and made non-cancelable, so it stays on screen until dismissProgress runs.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this, getString(R.string.loading_data_now), R.anim.frame_shunfeng);
            progressDialog.setCancelable(false);
        }
        // The guard keeps overlapping resumes from showing the dialog a second time.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
