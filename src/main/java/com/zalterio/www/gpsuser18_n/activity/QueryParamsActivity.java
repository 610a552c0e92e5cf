/*
 * Lists parameters through ParamsListAdapter. When a row is tapped and the current car is online,
 * it asks the device to check that parameter on a worker thread. checkParamThread calls
 * glob.tbitPt.checkParam with the Constant.pars entry for the tapped row and posts a
 * MENU_REMOTE_CHECK_PARAMS message. The handler turns that message's "result" boolean into a
 * success or failure toast. For an offline car, no thread starts and an offline toast is shown
 * instead.
 */
package com.zalterio.www.gpsuser18_n.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.adapter.ParamsListAdapter;
import com.zalterio.www.gpsuser18_n.base.BaseActivity;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.Constant;

public class QueryParamsActivity extends BaseActivity {
    private MyApplication glob;
    private ImageView iv_back;
    private ListView lv_params;
    private ParamsListAdapter adapter;
    private Constant constant;
    private Toast mToast;
    public static final int MENU_REMOTE_CHECK_PARAMS = 708;
    /**
     * Created with the activity, so worker results are handled on that thread; codes other than
     * MENU_REMOTE_CHECK_PARAMS are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MENU_REMOTE_CHECK_PARAMS:
                    boolean result = msg.getData().getBoolean("result");
                    showResult(result, R.string.teamOption_DWSucc, R.string.teamOption_DWFail);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_params);
        glob = (MyApplication) getApplicationContext();
        // initView runs first because it looks up lv_params, which the adapter is set on next.
        initView();
        adapter = new ParamsListAdapter(this, glob);
        lv_params.setAdapter(adapter);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_params_back);
        lv_params = (ListView) findViewById(R.id.lv_params_display);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_params.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as the index into Constant.pars, so the
                // adapter's rows need the same order as that array.
                sendQueryParamsCommand(position);
            }
        });

    }

    private void showResult(boolean result, int succ, int fail) {
        if (result) {
            Toast.makeText(QueryParamsActivity.this, succ, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(QueryParamsActivity.this, fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void sendQueryParamsCommand(int position) {
        if (getCarState()) {
            new checkParamThread(position).start();
        } else {
            showToast(getString(R.string.device_offline_comm_faied));
        }

    }

    private boolean getCarState() {
        // Requires carMap to hold an entry for the current car's id; the online state comes from
        // that entry, not from curCar itself.
        return glob.carMap.get(glob.curCar.getCarID()).isOnline();
    }

    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    class checkParamThread extends Thread {
        private int id;

        public checkParamThread(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            // The boolean returned here is carried in the Bundle under "result"; false shows the
            // failure string.
            boolean result = glob.tbitPt.checkParam(Constant.pars[id]);
            Message msg = new Message();
            msg.what = MENU_REMOTE_CHECK_PARAMS;
            Bundle b = new Bundle();
            b.putBoolean("result", result);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }
}
