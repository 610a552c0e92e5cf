/*
 * Shows the fields of the current car's CarAllInfo and lets the user edit the number, driver name
 * and driver phone. onCreate starts GetDriverInfoThread, which stores the result of
 * glob.tbitPt.getCarAllInfo in carAllInfo and signals mHandler, and the handler then fills the
 * text views. The edit icon swaps three text views for edit fields and reveals Save. saveUserInfo
 * validates those fields, copies them into carAllInfo and sends the object with
 * SaveDriverInfoThread. mHandler returns to the read-only view on success, re-enables saving on
 * failure, and closes the progress dialog after every message.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.UI.CustomProgressDialog;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.CarAllInfo;

public class DriverInfoActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Message codes for mHandler, set by the two worker threads.
     */
    private static final int GET_USER_INFO_OK = 801;//获取信息成功
    public static final int GET_DRIVER_INFO_FAILED = 803; //获取信息失败
    private ImageView iv_title_back,iv_edit;
    private TextView tv_car_no,tv_device_id,tv_driver_name,tv_phone_num,tv_start_date,tv_end_date;
    private EditText et_car_no,et_device_id,et_driver_name,et_phone_num,et_start_date,et_end_date;
    /**
     * Set by editUserInfo and after a failed save; while false, taps on Save are ignored.
     */
    private boolean isEditAble;
    private MyApplication glob;
    private Toast mToast;
    private CustomProgressDialog mProgressDialog;//自定义加载框
    private static final int SAVE_USER_INFO_OK = 802; //保存信息成功
    private Button btn_save;//保存
    public static final int SAVE_USER_INFO_FAILED = 804;
    /**
     * Written by GetDriverInfoThread off the main thread and read on the main thread once
     * GET_USER_INFO_OK arrives. It stays null until then, or if loading failed.
     */
    private CarAllInfo carAllInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_info);
        glob = (MyApplication)this.getApplicationContext();
        mProgressDialog = new CustomProgressDialog(this,getString(R.string.data_loading),R.anim.frame_shunfeng);
        initView();
        new GetDriverInfoThread().start();
        mProgressDialog.show();
    }

    /**
     * Returns to read-only mode after a save. It hides the number, name and phone edit fields,
     * shows their text views and sets three text views to white. It then refills every text view
     * from carAllInfo, which by now holds the saved edits.
     */
    private void setDefautUIPlay() {
        et_car_no.setVisibility(View.GONE);
        tv_car_no.setVisibility(View.VISIBLE);

        int defaultColor = Color.parseColor("#FFFFFF");
        tv_device_id.setTextColor(defaultColor);
        et_driver_name.setVisibility(View.GONE);
        tv_driver_name.setVisibility(View.VISIBLE);

        tv_end_date.setTextColor(defaultColor);
        et_phone_num.setVisibility(View.GONE);
        tv_phone_num.setVisibility(View.VISIBLE);
        tv_start_date.setTextColor(defaultColor);
        showUserInfo();
    }

    /**
     * With no data it shows the data_load_succ string and closes the screen; otherwise it copies
     * six values into the text views.
     */
    private void showUserInfo() {
        if(this.carAllInfo==null){
            showToast(getString(R.string.data_load_succ));
            finish();
        }else{
            tv_car_no.setText(carAllInfo.getNo());
            tv_device_id.setText(carAllInfo.getMachineNO());
            tv_driver_name.setText(carAllInfo.getDriver());
            // Keeps the first ten characters, so the value needs at least ten or substring throws.
            tv_end_date.setText(carAllInfo.getOverServiceTime().substring(0,10));//显示日期部分
            tv_phone_num.setText(carAllInfo.getDriverTel());
            // Keeps the text before the first space, or the whole value if it has none.
            tv_start_date.setText(carAllInfo.getJoinTime().split(" ")[0]);
        }
    }

    private void initView() {
        iv_title_back = (ImageView)findViewById(R.id.iv_title_back);
        iv_edit = (ImageView)findViewById(R.id.iv_info_edit);
        et_car_no = (EditText)findViewById(R.id.et_car_no);
        et_device_id = (EditText)findViewById(R.id.et_device_id);
        et_driver_name = (EditText)findViewById(R.id.et_driver_name);
        et_phone_num = (EditText)findViewById(R.id.et_phone_num);
        et_start_date = (EditText)findViewById(R.id.et_start_date);
        et_end_date = (EditText)findViewById(R.id.et_end_date);
        tv_car_no = (TextView)findViewById(R.id.tv_car_no);
        tv_device_id = (TextView)findViewById(R.id.tv_device_id);
        tv_driver_name = (TextView)findViewById(R.id.tv_driver_name);
        tv_phone_num = (TextView)findViewById(R.id.tv_phone_num);
        tv_start_date = (TextView)findViewById(R.id.tv_start_date);
        tv_end_date = (TextView)findViewById(R.id.tv_end_date);
        btn_save = (Button)findViewById(R.id.btn_save);
        // Save starts hidden and unclickable; editUserInfo makes it clickable and onClick makes it
        // visible.
        btn_save.setClickable(false);
        btn_save.setVisibility(View.GONE);
        iv_edit.setOnClickListener(this);
        iv_title_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.iv_info_edit:
                // Editing needs loaded data, because editUserInfo fills its fields straight from
                // carAllInfo.
                if(carAllInfo==null){
                    showToast(getString(R.string.data_load_fail));
                    break;
                }
                btn_save.setVisibility(View.VISIBLE);
                editUserInfo();
                break;
            case R.id.btn_save:
                saveUserInfo();
                break;
        }
    }

    /**
     * Does nothing unless editing is on. It checks number, then phone, then driver name, and stops
     * at the first empty one with that field's message.
     */
    private void saveUserInfo() {
        if(isEditAble){
            String car_no = et_car_no.getText().toString().trim();
            String driver_name = et_driver_name.getText().toString().trim();
            String phone_num = et_phone_num.getText().toString().trim();
            if(TextUtils.isEmpty(car_no)){
                showToast(getString(R.string.driver_info_carNO_nonull));
                return;
            }else if(TextUtils.isEmpty(phone_num)){
                showToast(getString(R.string.driver_info_driverTel_nonull));
                return;
            }else if(TextUtils.isEmpty(driver_name)){
                showToast(getString(R.string.driver_info_driver_nonull));
                return;
            }else {
                // The edits go into carAllInfo before the request, so the object keeps them even
                // if the save fails.
                carAllInfo.setNo(car_no);
                carAllInfo.setDriverTel(phone_num);
                carAllInfo.setDriver(driver_name);
                // Cleared before sending, so further Save taps do nothing until the reply; a
                // failed save sets it again.
                isEditAble = false;
                //在此处进行保存信息
                new SaveDriverInfoThread().start();
                mProgressDialog.show();
            }
        }
    }


    /**
     * Only the number, name and phone text views are swapped for edit fields. The device and date
     * edit fields are filled too, but their visibility is left as the layout sets it. Needs
     * carAllInfo non-null, which onClick checks first.
     */
    private void editUserInfo(){
        isEditAble = true;
        tv_car_no.setVisibility(View.GONE);
        et_car_no.setVisibility(View.VISIBLE);
        tv_driver_name.setVisibility(View.GONE);
        et_driver_name.setVisibility(View.VISIBLE);
        tv_phone_num.setVisibility(View.GONE);
        et_phone_num.setVisibility(View.VISIBLE);
        et_car_no.setText(carAllInfo.getNo());
        et_device_id.setText(carAllInfo.getMachineNO());
        et_driver_name.setText(carAllInfo.getDriver());
        et_end_date.setText(carAllInfo.getOverServiceTime().substring(0,10));//显示日期部分
        et_phone_num.setText(carAllInfo.getDriverTel());
        et_start_date.setText(carAllInfo.getJoinTime().split(" ")[0]);
        btn_save.setClickable(true);
    }


    private void showToast(String str) {
        if (mToast == null) {
            mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(str);
        }
        mToast.show();
    }


    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_USER_INFO_OK:
                    showUserInfo();
                    break;
                case SAVE_USER_INFO_OK:
                    showToast(getString(R.string.driver_info_save_succ));
                    btn_save.setVisibility(View.GONE);
                    // Save is hidden here but left clickable; setDefautUIPlay then redraws the
                    // read-only values.
                    setDefautUIPlay();
                    break;
                case GET_DRIVER_INFO_FAILED:
                    showToast(getString(R.string.data_load_fail));
                    break;
                case SAVE_USER_INFO_FAILED:
                    showToast(getString(R.string.driver_info_save_fail));
                    // Re-enables Save so the user can retry with the edited values still in the
                    // fields.
                    isEditAble = true;
                    break;
                default:
                    break;
            }
            cancleProgressDialog();
        }
    };

    private void cancleProgressDialog(){
        if(mProgressDialog!=null&&mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    class GetDriverInfoThread extends Thread{
        @Override
        public void run() {
            Message msg = Message.obtain();
            // Assigns the shared field from the worker thread; the handler reads it only after
            // this message is delivered.
            carAllInfo = glob.tbitPt.getCarAllInfo();
            if(carAllInfo==null) {
                msg.what = GET_DRIVER_INFO_FAILED;
            }else{
                msg.what = GET_USER_INFO_OK;
            }
            mHandler.sendMessage(msg);
        }
    }

    class SaveDriverInfoThread extends Thread{
        @Override
        public void run() {
            Message msg = Message.obtain();
            // Sends the same object that saveUserInfo edited on the main thread; the result is
            // only a success flag.
            boolean flag = glob.tbitPt.modifyCarInfo(carAllInfo);
            if(flag){
                msg.what = SAVE_USER_INFO_OK;
            }else{
                msg.what = SAVE_USER_INFO_FAILED;
            }
            mHandler.sendMessage(msg);
        }
    }

}
