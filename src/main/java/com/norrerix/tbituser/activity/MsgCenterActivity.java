package com.norrerix.tbituser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.SettingItemView;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.Utils.WebUtil;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Constant;

public class MsgCenterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MsgCenterActivity.class.getSimpleName();

    private SettingItemView     sv_version_desc, sv_alarm, sv_activities;
    private ImageView           iv_back, iv_redPoint_activities, iv_redPoint_alarm, iv_redPoint_version;
    private TextView            tv_title;

    private void initViews() {
        sv_version_desc = (SettingItemView) findViewById(R.id.sv_version_desc);
        sv_alarm = (SettingItemView) findViewById(R.id.sv_alarm);
        sv_activities = (SettingItemView) findViewById(R.id.sv_activities);
        iv_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title = (TextView) findViewById(R.id.tv_title_desc);

        iv_redPoint_activities = (ImageView) findViewById(R.id.iv_redPoint_activities);
        iv_redPoint_alarm = (ImageView) findViewById(R.id.iv_redPoint_alarm);
        iv_redPoint_version = (ImageView) findViewById(R.id.iv_redPoint_version);

        sv_version_desc.setOnClickListener(this);
        sv_alarm.setOnClickListener(this);
        sv_activities.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        tv_title.setText(getString(R.string.msg_center_title));
    }
    @Override
    protected void onResume() {
        super.onResume();
        doOnResume();
    }
    /**
     * handle business when onResume is executed
     */
    private void doOnResume() {
        if (iv_redPoint_version == null) { // if the views aren't inited, not process onResume
            return;
        }
        isShowRedPoint();
    }

    @Override
    protected void doAfterInit() {
        doOnResume();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msg_center);
        initViews();
   }

    /**
     * judge whether should show red point
     */
    private void isShowRedPoint() {
        if (glob.isFirstInstalled) {
            iv_redPoint_version.setVisibility(View.VISIBLE);
        } else {
            iv_redPoint_version.setVisibility(View.INVISIBLE);
        }
        
        // judge if there are unread activities
        String readIds;
        readIds = UtilsSharedPreferwnces.readStringInfo(this, Constant.SP_EDIT_KEY_OF_READ_SYSID);
        if (readIds != null && readIds.length() >= 1) {
            String[] sysIds = readIds.split(",");
            if (sysIds.length - 1 == glob.mActivities.size()) {
                iv_redPoint_activities.setVisibility(View.INVISIBLE);
            } else {
                iv_redPoint_activities.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
            	finish();
                break;
            case R.id.sv_version_desc:
                WebUtil.openUrl(this, getString(R.string.msg_center_newVersion),
                        String.format(getString(R.string.gpsuserNewVersion), "V6.3.5"));
                if (glob.isFirstInstalled){
                    glob.isFirstInstalled = false;
                }
                break;
            case R.id.sv_alarm:
                openHistoryAlarm();
                break;
            case R.id.sv_activities:
                Intent intent = new Intent(MsgCenterActivity.this, ActivitiesActivity.class);
                startActivity(intent);
                break;
                
            default:
                break;
        }
    }
    
    private void openHistoryAlarm() {
        Intent intent = new Intent();
        intent.setClass(this, HistoryRealTimeAlarmDescActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("TBITrealTimeAlarm", false);
        intent.putExtras(b);
        startActivity(intent);
    }
    
}
