/*
 * Shows and submits the insurance policy for the current car. On start it fetches any stored
 * policy on a background thread. If one comes back, the fields are filled and locked, the save
 * button is hidden and a QR code for the car is rendered. Otherwise the user fills the form, which
 * savePolicyInfo checks before posting it on another thread; a successful post starts a new fetch,
 * so the same fill-and-lock path runs. Each worker thread sets the shared isThreadRun flag and
 * replies through MyHandler, which acts on a reply only while that flag is set.
 */
package com.norrerix.tbituser.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.UI.dialog.DialogFactroy;
import com.norrerix.tbituser.UI.dialog.Effectstype;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Policy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 保险页面
 */

public class PolicyActivity extends BaseActivity {


    private static final String TAG = PolicyActivity.class.getSimpleName();
    /**
     * Message codes the worker threads send to MyHandler: fetch success or failure, add success or
     * failure, and the finished QR bitmap.
     */
    private static final int TAG_GET_POLICY_INFO_SUCCESS = 1;
    private static final int TAG_GET_POLICY_INFO_FAIL = 2;
    private static final int TAG_ADD_POLICY_INFO_SUCCESS = 3;
    private static final int TAG_ADD_POLICY_INFO_FAIL = 4;
    private static final int TAG_QRCODE = 5;
    @BindView(R.id.iv_title_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_title_desc)
    TextView tvTitleDesc;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_id_card)
    EditText editIdCard;
    @BindView(R.id.edit_install_time)
    EditText editInstallTime;
    @BindView(R.id.edit_buy_time)
    EditText editBuyTime;
    @BindView(R.id.edit_car_fee)
    EditText editCarFee;
    @BindView(R.id.edit_carNO)
    EditText editCarNO;
    @BindView(R.id.edit_frameNO)
    EditText editFrameNO;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_policy_fee)
    EditText editPolicyFee;
    @BindView(R.id.edit_policy_money)
    EditText editPolicyMoney;
    @BindView(R.id.edit_remark)
    EditText editRemark;
    @BindView(R.id.edit_simNO)
    EditText editSimNO;
    @BindView(R.id.edit_machineNO)
    EditText editMachineNO;
    @BindView(R.id.image_qrcode)
    ImageView imageQrcode;
    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * Set by each worker thread when it starts and cleared by MyHandler on the first reply it acts
     * on; a reply arriving while it is false is dropped, and confirming the leave dialog clears it
     * so a late reply is ignored.
     */
    private boolean isThreadRun;
    /**
     * Taken once in initViews, so both date pickers always open on the day the screen was created,
     * not on a date chosen earlier.
     */
    private Calendar c1;
    private Dialog dialog = null;
    private MyHandler handler;
    private CustomProgressDialog progressDialog;
    /**
     * Once true, checkIsInputting never prompts, because the fields then hold the stored policy
     * rather than unsent input.
     */
    private boolean loaded;//是否加载过保险信息

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_policy);
        ButterKnife.bind(this);
        initViews();
        // The handler must exist before GetPolicyInfo starts, because that thread posts its result
        // through it.
        handler = new MyHandler(this);
        if (NetUtils.isConnected(this)) {
            // Without a network no fetch runs, so loaded stays false and the form stays editable
            // for a new policy.
            showLoading();
            new GetPolicyInfo().start();
        } else {
            showLongToast(getString(R.string.network_disable));
        }
    }

    private void initViews() {
        tvTitleDesc.setText("保单信息");
        c1 = Calendar.getInstance();
        // One progress dialog is shared by the fetch, add and QR threads; MyHandler hides it when
        // a reply is acted on.
        progressDialog = new CustomProgressDialog(this, "操作中...", R.anim.frame_meituan);
    }

    private void showLoading() {
        // The isShowing check keeps a second show call, such as save pressed while loading, from
        // showing it twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The two date fields are handled as clicks, so dates are picked in a dialog and written back
     * by parseDate.
     */
    @OnClick({R.id.iv_title_back, R.id.btn_save, R.id.edit_buy_time, R.id.edit_install_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                checkIsInputting();

                break;
            case R.id.btn_save:
                // The network check comes before validation, so an offline user sees the network
                // toast even with an incomplete form.
                if (!NetUtils.isConnected(this)) {
                    showLongToast(getString(R.string.network_disable));
                    break;
                }
                savePolicyInfo();
                break;
            case R.id.edit_buy_time:
                // The chosen date is written as text in year-month-day form with two-digit month
                // and day.
                showDateDialog(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        editBuyTime.setText(parseDate(year, monthOfYear, dayOfMonth));
                    }
                });
                break;
            case R.id.edit_install_time:
                showDateDialog(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        editInstallTime.setText(parseDate(year, monthOfYear, dayOfMonth));
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same unsaved-input prompt as the title back arrow.
        checkIsInputting();
    }

    /**
     * 保存保单信息
     */
    private void savePolicyInfo() {

        String name = editName.getText().toString().trim();
        String idCard = editIdCard.getText().toString().trim();
        String installTime = editInstallTime.getText().toString().trim();
        String buyTime = editBuyTime.getText().toString().trim();
        String carFee = editCarFee.getText().toString().trim();
        String carNO = editCarNO.getText().toString().trim();
        String frameNO = editFrameNO.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        String policyFee = editPolicyFee.getText().toString().trim();
        String policyMoney = editPolicyMoney.getText().toString().trim();
        String remark = editRemark.getText().toString().trim();
        String simNO = editSimNO.getText().toString().trim();
        String machineNO = editMachineNO.getText().toString().trim();
        // Remark is left out of this list, so it is the only optional field; the capacity of 12
        // matches the 12 required fields.
        ArrayList<String> array = new ArrayList<>(12);
        array.add(name);
        array.add(idCard);
        array.add(installTime);
        array.add(buyTime);
        array.add(carFee);
        array.add(carNO);
        array.add(phone);
        array.add(policyFee);
        array.add(policyMoney);
        array.add(simNO);
        array.add(machineNO);
        array.add(frameNO);
        // Any empty required field stops the save with one toast, before any length rule is
        // checked.
        for (String s : array) {
            if (TextUtils.isEmpty(s)) {
                showLongToast("请完整填写保单信息");
                return;
            }
        }
        // The rules are checked in order and only the first that fails is reported: ID card 18
        // characters, device SN 9, phone 11, SIM 11 or 13, frame number 17; for example a
        // 12-character SIM number is rejected even if later fields are also wrong.
        if (idCard.length() != 18) {
            showLongToast("请输入18位身份证号码");
        } else if (machineNO.length() != 9) {
            showLongToast("请输入9位设备编码(SN码)");
        } else if (phone.length() != 11) {
            showLongToast("请输入11位手机号码");
        } else if (simNO.length() != 11 && simNO.length() != 13) {
            showLongToast("请输入正确的副卡号码（11/13位）");
        } else if (frameNO.length() != 17) {
            showLongToast("请输入17位车架号码");
        } else if (Double.valueOf(carFee) > 1000000 || Double.valueOf(policyFee) > 1000000 || Double.valueOf(policyMoney) > 1000000) {
            showLongToast("购车金额、保险金额、保费最大不能超过1000000元");
        } else {
            Policy policy = new Policy();
            policy.setBuyTime(buyTime);
            policy.setCarFee(Double.valueOf(carFee));
            // The policy is tied to the currently selected car; the same car id is encoded in the
            // QR code later.
            policy.setCarId(glob.curCar.getCarID());
            policy.setCarNO(carNO);
            policy.setFrameNO(frameNO);
            policy.setIdCard(idCard);
            policy.setInstallTime(installTime);
            policy.setMachineNO(machineNO);
            policy.setName(name);
            policy.setPhone(phone);
            policy.setPolicyFee(Double.valueOf(policyFee));
            policy.setPolicyMoney(Double.valueOf(policyMoney));
            policy.setRemark(remark);
            policy.setSimNO(simNO);
            // The loading dialog stays up until MyHandler receives the add result.
            showLoading();
            new AddPolicyInfo(policy).start();
        }
    }


    /**
     * 检查用户输入是否提交
     */
    private void checkIsInputting() {
        String name = editName.getText().toString().trim();
        String idCard = editIdCard.getText().toString().trim();
        String installTime = editInstallTime.getText().toString().trim();
        String buyTime = editBuyTime.getText().toString().trim();
        String carFee = editCarFee.getText().toString().trim();
        String carNO = editCarNO.getText().toString().trim();
        String frameNO = editFrameNO.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        String policyFee = editPolicyFee.getText().toString().trim();
        String policyMoney = editPolicyMoney.getText().toString().trim();
        String remark = editRemark.getText().toString().trim();
        String simNO = editSimNO.getText().toString().trim();
        String machineNO = editMachineNO.getText().toString().trim();
        // Unlike the save check, remark counts here, so text typed only in remark still triggers
        // the prompt.
        ArrayList<String> array = new ArrayList<>(13);
        array.add(name);
        array.add(idCard);
        array.add(installTime);
        array.add(buyTime);
        array.add(carFee);
        array.add(carNO);
        array.add(phone);
        array.add(policyFee);
        array.add(policyMoney);
        array.add(simNO);
        array.add(machineNO);
        array.add(frameNO);
        array.add(remark);
        // The first non-empty field opens the confirm dialog and returns; with every field empty,
        // or once loaded is true, the loop falls through and the screen closes at once.
        for (String s : array) {
            if (!TextUtils.isEmpty(s) && !loaded) {
                DialogFactroy.createDialog(this, Effectstype.Slidetop, R.drawable.ic_launcher, getString(R.string.driver_info_dialog_tip),
                        getString(R.string.driver_info_dialog_content), getString(R.string.driver_info_dialog_confirm), getString(R.string.driver_info_dialog_cancel), true,
                        new DialogFactroy.OnCustomeDialogClickListener() {
                            @Override
                            public void onConfirmClick() {
                                // Clearing the flag makes MyHandler drop any reply that arrives
                                // after the user chose to leave.
                                isThreadRun = false;
                                finish();
                            }

                            @Override
                            public void onCancleClick() {

                            }
                        });
                return;
            }

        }
        finish();
    }

    /**
     * 选择日期
     */
    private void showDateDialog(DatePickerDialog.OnDateSetListener onDateSetListener) {
        // Calendar months are zero-based, matching what DatePickerDialog expects; the dialog field
        // keeps only the most recent picker.
        dialog = new DatePickerDialog(this, R.style.Base_V7_Theme_AppCompat_Light_Dialog, onDateSetListener, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * 格式化日期字符串
     */
    private String parseDate(int year, int monthOfYear, int dayOfMonth) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(year);
        stringBuilder.append("-");
        // monthOfYear is zero-based, so indexes 0 to 8 become 01 to 09 after adding one; for
        // example index 2 gives 03 and index 10 gives 11.
        if (monthOfYear <= 8) {
            stringBuilder.append("0" + (monthOfYear + 1));
        } else {
            stringBuilder.append(monthOfYear + 1);
        }
        stringBuilder.append("-");
        // dayOfMonth is one-based, so days 1 to 9 are padded: 5 gives 05, 12 stays 12.
        if (dayOfMonth <= 9) {
            stringBuilder.append("0" + dayOfMonth);
        } else {
            stringBuilder.append(dayOfMonth);
        }
        return stringBuilder.toString();
    }

    /**
     * 获取保单信息
     */
    class GetPolicyInfo extends Thread {

        @Override
        public void run() {
            super.run();

            isThreadRun = true;
            // Runs the server call off the main thread; a null result, whether no policy exists or
            // the call failed, is sent as a fetch failure.
            Policy policy = glob.tbitPt.getPolicyInfo();
            Message message = Message.obtain();
            if (policy != null) {
                message.what = TAG_GET_POLICY_INFO_SUCCESS;
                message.obj = policy;
            } else {
                message.what = TAG_GET_POLICY_INFO_FAIL;
            }
            // The handler was created on the main thread in init, so its handleMessage runs there
            // and may touch the views.
            handler.sendMessage(message);

        }
    }

    /**
     * 更新界面
     */
    private void updatePolicyInfo(Policy policy) {
        editName.setText(policy.getName());
        editIdCard.setText(policy.getIdCard());
        editInstallTime.setText(policy.getInstallTime());
        editBuyTime.setText(policy.getBuyTime());
        // Amounts are shown with two decimals.
        editCarFee.setText(String.format(("%.2f"), policy.getCarFee()));
        editCarNO.setText(policy.getCarNO());
        editFrameNO.setText(policy.getFrameNO());
        editPhone.setText(policy.getPhone());
        editPolicyFee.setText(String.format(("%.2f"), policy.getPolicyFee()));
        editPolicyMoney.setText(String.format(("%.2f"), policy.getPolicyMoney()));
        editRemark.setText(policy.getRemark());
        editSimNO.setText(policy.getSimNO());
        editMachineNO.setText(String.valueOf(policy.getMachineNO()));

        // A stored policy is shown read-only: every field is disabled and the save button is
        // removed from the layout.
        editName.setEnabled(false);
        editIdCard.setEnabled(false);
        editInstallTime.setEnabled(false);
        editBuyTime.setEnabled(false);
        editCarFee.setEnabled(false);
        editCarNO.setEnabled(false);
        editFrameNO.setEnabled(false);
        editPhone.setEnabled(false);
        editPolicyFee.setEnabled(false);
        editPolicyMoney.setEnabled(false);
        editRemark.setEnabled(false);
        editSimNO.setEnabled(false);
        editMachineNO.setEnabled(false);
        btnSave.setVisibility(View.GONE);
        // Started after the fields are filled; the QR thread sets isThreadRun again, so its reply
        // is not dropped after the fetch reply cleared it.
        new GenerateQRCode().start();
    }

    /**
     * 添加保单信息
     */
    class AddPolicyInfo extends Thread {

        /**
         * Built and checked on the main thread by savePolicyInfo before being handed to this
         * thread.
         */
        Policy policy;

        public AddPolicyInfo(Policy policy) {
            this.policy = policy;
        }

        @Override
        public void run() {
            super.run();
            isThreadRun = true;
            // Only a success flag comes back; the stored policy is read afterwards by a new fetch.
            boolean b = glob.tbitPt.addPolicyInfo(policy);
            if (b) {
                handler.sendEmptyMessage(TAG_ADD_POLICY_INFO_SUCCESS);
            } else {
                handler.sendEmptyMessage(TAG_ADD_POLICY_INFO_FAIL);
            }

        }
    }

    /**
     * Holds the activity weakly and runs each reply on the main thread, where all view updates
     * from worker results happen.
     */
    class MyHandler extends Handler {

        WeakReference<BaseActivity> reference;

        public MyHandler(BaseActivity activity) {
            reference = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null) {
                // The flag is cleared before acting, so a second reply that arrives before another
                // worker starts is ignored.
                if (isThreadRun) {
                    isThreadRun = false;
                    hideLoading();
                    switch (msg.what) {
                        case TAG_GET_POLICY_INFO_SUCCESS:
                            // Set before the form is locked, so back navigation from now on closes
                            // without the prompt.
                            loaded = true;
                            Policy policy = (Policy) msg.obj;
                            updatePolicyInfo(policy);
                            break;
                        case TAG_GET_POLICY_INFO_FAIL:
                            // A failed fetch only hides the loading dialog, leaving the empty form
                            // open for input.
                            break;
                        case TAG_ADD_POLICY_INFO_SUCCESS:
                            showLongToast("添加成功");
                            // A successful add refetches the policy so the form is filled and
                            // locked from server data; the loading dialog is not shown again for
                            // this fetch.
                            new GetPolicyInfo().start();
                            break;
                        case TAG_ADD_POLICY_INFO_FAIL:
                            showLongToast("添加失败，稍后再试");
                            break;
                        case TAG_QRCODE:
                            Bitmap bitmap = (Bitmap) msg.obj;
                            // The QR image is made visible only when a bitmap arrives; a null
                            // result shows an error toast instead.
                            if (bitmap != null) {
                                imageQrcode.setVisibility(View.VISIBLE);
                                imageQrcode.setImageBitmap(bitmap);
                            } else {
                                showLongToast("二维码生成失败");
                            }
                            break;
                    }
                }
            }

        }
    }

    /**
     * 生成保单二维码
     */
    class GenerateQRCode extends Thread {

        @Override
        public void run() {
            super.run();

            isThreadRun = true;
            // The logo is decoded and the QR code encoded on this worker thread; the code carries
            // the current car id, is 200 dp wide, red, and has the logo drawn in it.
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode("http://www.vendor.example/insurance/index.html?carId=" + glob.curCar.getCarID(), dpToPx(200), Color.parseColor("#ff0000"), logo);
            Message message = Message.obtain();
            message.obj = bitmap;
            message.what = TAG_QRCODE;
            handler.sendMessage(message);
        }
    }

    /**
     * dp转px
     */
    private int dpToPx(int dp) {
        // applyDimension multiplies by the screen density and the cast truncates: 200 dp at
        // density 2.625 gives 525.0, so 525 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
