/*
 * Drives the sign-in screen: it checks runtime permissions, restores saved credentials and
 * options, and runs the login on a background thread. onCreate asks for permissions through
 * checkPermissions, and the answer comes back through onPermissionResponse, which sets canGoOn,
 * needResume and permissionPool. onResume reads those fields to show a settings dialog or to start
 * an automatic login. LoginThread and GetServerListThread do network work through glob.tbitPt and
 * report back by posting a Message to mHandler, which runs on the main thread, closes the progress
 * dialogs and opens the main screen or shows an error. The person/team mode in mUsertype decides
 * which saved credentials fill the form and which screen opens after login.
 */
package com.norrerix.tbituser.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.ClearEditText;
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.UI.SingleChoiceSheetDialog;
import com.norrerix.tbituser.UI.TextDialog;
import com.norrerix.tbituser.UI.singledialog.SingleChoicePopWindow;
import com.norrerix.tbituser.Utils.HttpclientUtils;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.Utils.ToastUtils;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.ADBean;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.Server;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.SEND_SMS;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * The activity implements the click listener itself, so the one onClick below serves every
 * clickable view that initView registers.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends FragmentActivity implements
        View.OnClickListener {

    /**
     * Application-wide state: the current user, the protocol object tbitPt used for all network
     * calls, and the isAppRun flag cleared before exiting.
     */
    private MyApplication glob;
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Intent extra read in onNewIntent; when it is true the activity finishes instead of reloading
     * its form.
     */
    public static final String FINISH_SELF = "FINISH_SELF";
    private boolean kill_self;

    private CustomProgressDialog mProgressDialog;

    private CheckBox cb_markPwd;
    private CheckBox cb_autoLogin;
    private ClearEditText et_userName;
    private ClearEditText et_pwd;
    private LinearLayout ll_markPwd;
    private LinearLayout ll_autoLogin;
    private Button btn_login;
    private TextView tv_login_p;
    private TextView tv_login_t;
    private TextView tv_active;
    private TextView tv_experience;
    private TextView tv_select_server;
    private CustomProgressDialog mServerProgressDialog;

    /**
     * Permissions whose denial blocks further use (canGoOn); extraPermissions are requested too
     * but never block and are left out of the denial dialog.
     */
    String[] basePermissions={ACCESS_FINE_LOCATION,ACCESS_COARSE_LOCATION,READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    String[] extraPermissions={READ_CONTACTS,WRITE_CONTACTS};
    /**
     * 0x11 is 17, the same request code that checkPmt passes, so the results of that request reach
     * the branch in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION=0x11;
    /**
     * Holds localized display names from resolvePermission, not permission strings; onResume
     * passes them to the denial dialog.
     */
    private List<String> permissionPool=new ArrayList<>();
    /**
     * Stays false until a permission response has arrived, so onResume does nothing before the
     * permission check has finished.
     */
    private boolean needResume;

    /**
     * Login mode, either person or team; it selects which stored credentials are shown and which
     * screen loadMainUI opens.
     */
    private int mUsertype = Constant.USER_TYPE_PERSION;

    private boolean isExit;
    /**
     * Written by GetServerListThread on its worker thread and read on the main thread once the
     * handler receives the list-ready message.
     */
    private Server[] servers = null;

    /**
     * True when the splash screen passed an ad; the ad page is opened at startup and automatic
     * login in onResume is skipped.
     */
    private boolean isAdShow = false;
    /**
     * Becomes false once any basePermissions entry is denied; onResume re-checks it because the
     * user may grant the permission in system settings meanwhile.
     */
    private boolean canGoOn=true;

    private SingleChoicePopWindow mSingleChoicePopWindow;
    private List<String> mSingleDataList;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        WeakReference<LoginActivity> mReference = new WeakReference<LoginActivity>(
               LoginActivity.this);

        @Override
        public void handleMessage(Message msg) {
            if (mReference != null) {
                // Every message first closes the login progress dialog, whichever result it
                // carries.
                cancleProgressDialog();
                switch (msg.what) {
                    case Constant.LOGINACTIVITY_LOGIN_OK_TBIT:// 登录成功，去主页面
                        loadMainUI();
                        break;
                    case Constant.LOGINACTIVITY_LOGIN_FAIL_TBIT:
                        ToastUtils.showToast(LoginActivity.this, msg.obj.toString());
                        break;
                    case Constant.LOGINACTIVITY_LOGIN_OK_DATAFAIL_TBIT:// 加载数据失败
                        ToastUtils.showToast(LoginActivity.this, getString(R.string.load_server_data_fail));
                        break;
                    case Constant.LOGINACTIVITY_GET_SERVER_LIST_OK:
                        // GetServerListThread sends this code only with a non-empty array, so this
                        // guard passes in practice; the early break would leave the server
                        // progress dialog open.
                        if (servers == null || servers.length <= 0) {
                            break;
                        }
                        cancleServerProgressDialog();
                        showBottomSheetServerList();
                        break;
                    case Constant.LOGINACTIVITY_GET_SERVER_LIST_FAILED:
                        ToastUtils.showToast(LoginActivity.this, getString(R.string.login_server_get_fail));
                        cancleServerProgressDialog();
                        break;
                    default:
                        break;

                }
            }

        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate: login");
        super.onCreate(savedInstanceState);
        // Runs before glob is set; on the all-granted path onPermissionResponse is called
        // synchronously from here and touches neither glob nor any view.
        checkPmt();
        glob = (MyApplication) getApplication();
        isAdShow = getIntent().getBooleanExtra(SplashActivity.KEY_AD_SHOW, false);
        setContentView(R.layout.activity_login);
        // Must follow the glob assignment, because setLangage writes the language into
        // glob.tbitPt.
        setLangage();
        initView();
        loadDefaultConfig();
        // The ad page opens on top of the login screen, and isAdShow also stops onResume from
        // logging in automatically behind it.
        if (isAdShow) {
            ADBean ad = getIntent().getParcelableExtra(SplashActivity.KEY_AD);
            if (ad != null) {
                Intent intent = new Intent(this, Web_Activity.class);
                intent.putExtra(Web_Activity.INTENT_WEB_TITLE, ad.getTitle());
                intent.putExtra(Web_Activity.INTENT_WEB_URL, ad.getLinkURL());
                startActivity(intent);
            }
        }

    }

    private void checkPmt() {
        // Joins both permission arrays into one. With four base entries the first loop leaves j at
        // 3, so the two extras land at indexes 4 and 5 of the six-slot array.
        int len=basePermissions.length+extraPermissions.length;
        String[] permissions=new String[len];
        int j = 0;
        int i=0;
        for (; i<basePermissions.length; i++) {
            permissions[i]=basePermissions[i];
            j = i;
        }

        for (i=0;i<extraPermissions.length;i++){
            permissions[i+j+1]=extraPermissions[i];
        }

        for (String s : permissions) {
            Log.i(TAG, "--checkPmt: "+s);
        }

        // 17 equals REQUEST_PERMISSION, so onRequestPermissionsResult accepts the reply to this
        // request.
        checkPermissions(17, permissions);
    }

    protected void checkPermissions(int requestCode, String... permissions) {
        List<String> grantedPermission = new ArrayList<>();
        List<String> deniedPermission = new ArrayList<>();

        // Every requested permission goes into the pool first; the pool is cleared right away if
        // all are already granted.
        storePermissionToPool(permissions);

        for (String p : permissions) {
            (ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED ? grantedPermission : deniedPermission).add(p);
        }

        // When all are granted no system prompt appears and the response is delivered at once;
        // otherwise only the missing permissions are requested and the answer comes in
        // onRequestPermissionsResult.
        if (deniedPermission.size() == 0) {
            permissionPool.clear();
            onPermissionResponse(requestCode, deniedPermission, grantedPermission);
        } else {
            ActivityCompat.requestPermissions(this, deniedPermission.toArray(new String[0]), requestCode);
        }
    }

    protected void onPermissionResponse(int requestCode, List<String> deniedPermissions, List<String> grantedPermissions) {
        System.out.println("--deniedPermissions: ");
        listPrinter(deniedPermissions);
        Log.d(TAG, "\n");
        System.out.println("--grantedPermissions: ");
        listPrinter(grantedPermissions);

        // Only a denied entry from basePermissions blocks; a denied contacts permission leaves
        // canGoOn unchanged.
        for (String s : deniedPermissions) {
            for (int i=0;i<basePermissions.length;i++){
                if (basePermissions[i].equals(s)){
                    canGoOn=false;
                }
            }
        }

        // Replaces the pool with the display names of the denied permissions only, for the dialog
        // shown by onResume.
        permissionPool.clear();
        storePermissionToPool(deniedPermissions.toArray(new String[0]));
        needResume=true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            List<String> grantedPermission = new ArrayList<>();
            List<String> deniedPermission = new ArrayList<>();

            for (int i = 0; i < grantResults.length; i++) {
                (grantResults[i] == 0 ? grantedPermission : deniedPermission).add(permissions[i]);
            }

            // An all-granted answer empties the pool; onPermissionResponse still runs, so
            // needResume becomes true either way.
            if (deniedPermission.size() == 0) {
                permissionPool.clear();
            }
            onPermissionResponse(requestCode, deniedPermission, grantedPermission);
        }

    }

    /**
     * Builds one dialog that lists each given name on its own line under the explanatory text.
     * Confirm opens the app's system settings page; cancel exits the whole process.
     */
    protected void showPermissionDeniedDialog(String... permissionName) {
        final TextDialog dialog = new TextDialog();
        dialog.setTitle(getString(R.string.permission));
        StringBuilder sb = new StringBuilder();
        for (String name : permissionName) {
            sb.append("\n");
            sb.append(name);
        }
        String desc = getString(R.string.permission_option) + sb.toString();
        dialog.setText(desc);
        dialog.setPositiveText(getString(R.string.to_setting));
        dialog.setNegativeText(getString(R.string.cancle));
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(new TextDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                toSetPermission();
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new TextDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                glob.isAppRun=false;
                finish();
                // Exiting here ends the process after finish, so no later lifecycle callback can
                // retry login.
                System.exit(0);
            }
        });
        dialog.show(getSupportFragmentManager(),null);
    }

    private void toSetPermission() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI naming this app makes the settings screen open on this app's details
        // page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
            Toast.makeText(this,R.string.permission_setting_tip,Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,R.string.cannot_go_to_setting,Toast.LENGTH_LONG).show();
        }
    }

    private void storePermissionToPool(String[] permissions) {
        for (String permission : permissions) {
            permissionPool.add(resolvePermission(permission));
        }
    }

    private String resolvePermission(String permission) {
        // An empty or null name throws a RuntimeException. Any permission not listed below,
        // WRITE_CONTACTS included, maps to an empty string, and that empty entry is later removed
        // in onResume.
        if (TextUtils.isEmpty(permission)) throw new RuntimeException("are you fucking kidding me?");
        String result;
        if (permission.equals(CAMERA)) {
            result = getString(R.string.permission_CAMERA);
        }else if(permission.equals(CALL_PHONE)){
            result = getString(R.string.permission_CALL_PHONE);
        }else if (permission.equals(RECORD_AUDIO)){
            result = getString(R.string.permission_RECORD_AUDIO);
        }else if (permission.equals(ACCESS_FINE_LOCATION)){
            result = getString(R.string.permission_ACCESS_FINE_LOCATION);
        }else if (permission.equals(ACCESS_COARSE_LOCATION)){
            result = getString(R.string.permission_ACCESS_COARSE_LOCATION);
        }else if (permission.equals(READ_CONTACTS)){
            result = getString(R.string.permission_READ_CONTACTS);
        }else if (permission.equals(SEND_SMS)){
            result = getString(R.string.permission_SEND_SMS);
        }else if (permission.equals(READ_EXTERNAL_STORAGE)){
            result=getString(R.string.permission_READ_EXTERNAL_STORAGE);
        }else if (permission.equals(WRITE_EXTERNAL_STORAGE)){
            result=getString(R.string.permission_WRITE_EXTERNAL_STORAGE);
        }else {
            result = "";
        }
        return result;
    }

    /**
     * Joins the items with a bar separator for a single log line; it does not change the list.
     */
    private void listPrinter(List<String> list) {
        StringBuilder sb=new StringBuilder();
        for (String s : list) {
            sb.append(s).append(" | ");
        }
        System.out.println("--listPrinter: "+ sb.toString());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cached session data is dropped whatever the intent carries, because the activity is back
        // on top after a logout or a forced return.
        glob.clearAllData();
        kill_self = intent.getBooleanExtra(FINISH_SELF, false);
        if (kill_self) {
            // Clearing needResume keeps onResume from showing dialogs or logging in while the
            // activity finishes.
            needResume=false;
            glob.isAppRun = false;
            finish();
        } else {
            loadDefaultConfig();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume after the permission response, including a return from the settings
        // page.
        if (needResume){
            if (!canGoOn){
                canGoOn=true;
                // A permission granted in system settings turns canGoOn back to true; any base
                // permission still missing sets it false again.
                for (String s : basePermissions) {
                    if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                        canGoOn=false;
                    }
                }
            }
            if (!canGoOn){
                if (permissionPool.size()!=0){
                    // List.remove drops only the first matching entry. For example a pool of [fine
                    // location name, ""] from a denied location and WRITE_CONTACTS becomes [fine
                    // location name], because READ_CONTACTS' name is absent and the single "" is
                    // removed.
                    for (String s : extraPermissions) {
                        permissionPool.remove(resolvePermission(s));
                    }
                    String[] permissions = permissionPool.toArray(new String[0]);
                    showPermissionDeniedDialog(permissions);
                    // Emptying the pool means later resumes show no dialog until
                    // onPermissionResponse fills it again.
                    permissionPool.clear();
                }
            }else {

                // Automatic login needs the saved auto-login flag and a finished first install;
                // userLogin clears the first-install flag on its first manual login.
                if (UtilsSharedPreferwnces.readBooleanInfo(
                        LoginActivity.this, Constant.TBIT_USER_INFO_AUTOLOGIN_)
                        && !UtilsSharedPreferwnces.readBooleanInfo(
                        LoginActivity.this,
                        Constant.SP_EDIT_KEY_OF_IS_FIRST_INSTALL)) {
                    if (!isAdShow) {
                        userLogin();
                    }
                }
            }
        }
    }

    /**
     * Fills a pop-up list with server names and preselects the entry whose host plus a trailing
     * slash equals the stored host; with no match, index 0 stays selected.
     */
    private void initSigleDialog() {
        mSingleDataList = new ArrayList<String>();
        int curSelect = 0;
        int i = 0;
        String host = UtilsSharedPreferwnces.readStringInfo(this,
                Constant.SP_EDIT_KEY_OF_SP_HOST,
                glob.tbitPt.tbitHttpClient.defaultHost);
        for (Server s : servers) {
            mSingleDataList.add(s.getName());
            if ((s.getHost() + "/").equals(host)) {
                curSelect = i;
            }
            i++;
        }

        final int curSelectInner = curSelect;
        mSingleChoicePopWindow = new SingleChoicePopWindow(this, findViewById(R.id.ll_root), mSingleDataList);
        mSingleChoicePopWindow.setTitle(getString(R.string.login_server_select));
        mSingleChoicePopWindow.setSelectItem(curSelect);
        mSingleChoicePopWindow.setOnOKButtonListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int selItem = mSingleChoicePopWindow.getSelectItem();
                // Switching to another server clears the stored splash ad string, because that ad
                // came from the previous server.
                if (selItem != curSelectInner) {
                    UtilsSharedPreferwnces.saveString2file(
                            LoginActivity.this,
                            Constant.SP_EDIT_KEY_OF_SPLASH_AD, "");
                }
                // Stored hosts carry a trailing slash, which is why the match above adds one
                // before comparing.
                glob.tbitPt.tbitHttpClient.host = servers[selItem].getHost()
                        + "/";
                UtilsSharedPreferwnces.saveString2file(
                        LoginActivity.this,
                        Constant.SP_EDIT_KEY_OF_SP_HOST,
                        glob.tbitPt.tbitHttpClient.host);
            }
        });
    }

    private void showServerListDialog() {
        initSigleDialog();
        cancleServerProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // First press shows a hint and arms isExit for 2000 ms. A second press inside that window
        // exits; after it, the timer thread resets the flag and stops itself.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, getString(R.string.login_exist_more), Toast.LENGTH_SHORT).show();
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask()
            {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);

        } else {
            glob.isAppRun = false;
            finish();
            System.exit(0);
        }
    }

    protected void loadMainUI() {

        Intent intent = null;
        // The chosen type is saved before navigating, so the next launch restores the same tab in
        // loadDefaultConfig.
        UtilsSharedPreferwnces.saveInt2file(LoginActivity.this,
                Constant.TBIT_USER_INFO_USER_TYPE_, mUsertype);

        if (mUsertype == Constant.USER_TYPE_PERSION) {
            intent = new Intent(LoginActivity.this, MainUIActivity.class);

        } else if (mUsertype == Constant.USER_TYPE_TEAM) {
            intent = new Intent(LoginActivity.this, TeamCarListActivity.class);

        }

        startActivity(intent);
    }

    private void cancleProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void cancleServerProgressDialog() {
        if (mServerProgressDialog != null && mServerProgressDialog.isShowing()) {
            mServerProgressDialog.dismiss();
        }
    }

    /**
     * Restores both check boxes and the login type from preferences, then refills the fields and
     * moves focus to the first empty one, or to the login button when both are filled.
     */
    private void loadDefaultConfig() {

        Boolean isCheckPwd = UtilsSharedPreferwnces.readBooleanInfo(this,
                Constant.TBIT_USER_INFO_MARKPASSWORD_);
        cb_markPwd.setChecked(isCheckPwd);

        Boolean isCheckAutoLog = UtilsSharedPreferwnces.readBooleanInfo(this,
                Constant.TBIT_USER_INFO_AUTOLOGIN_);
        cb_autoLogin.setChecked(isCheckAutoLog);

        int type = UtilsSharedPreferwnces.readIntInfo(this, Constant.TBIT_USER_INFO_USER_TYPE_);
        // A stored type of 0 is read as nothing saved, and the current default type is kept.
        if (type != 0) {
            mUsertype = type;
        }

        if (mUsertype == Constant.USER_TYPE_PERSION) {
            updatePersionUI();
        }else if (mUsertype == Constant.USER_TYPE_TEAM) {
            updateTeamUI();
        }

        initUserData();

        if (et_userName.getText().length() == 0) {
            et_userName.requestFocus();

        } else if (et_pwd.getText().length() == 0) {
            et_pwd.requestFocus();
        } else {
            btn_login.requestFocus();
        }

    }

    private void setLangage() {
        // The country code, not the language, picks the code: CN gives cn, TW gives tw, HK gives
        // hk, and every other country gives en.
        String country = Locale.getDefault().getCountry();
        String language = "en";
        if ("CN".equalsIgnoreCase(country)) {
            language = "cn";
        } else if ("TW".equalsIgnoreCase(country)) {
            language = "tw";
        } else if ("HK".equalsIgnoreCase(country)) {
            language = "hk";
        }
        glob.tbitPt.setLanguage(language);

    }

    private void initView() {
        tv_login_p = (TextView) findViewById(R.id.tv_login_p);
        tv_login_t = (TextView) findViewById(R.id.tv_login_t);
        cb_markPwd = (CheckBox) findViewById(R.id.cb_markPwd);
        cb_autoLogin = (CheckBox) findViewById(R.id.cb_autoLogin);
        et_userName = (ClearEditText) findViewById(R.id.et_userName);
        et_pwd = (ClearEditText) findViewById(R.id.et_userPwd);
        ll_markPwd = (LinearLayout) findViewById(R.id.ll_markPwd);
        ll_autoLogin = (LinearLayout) findViewById(R.id.ll_autoLogin);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_select_server = (TextView) findViewById(R.id.tv_select_server);
        tv_active = (TextView) findViewById(R.id.tv_active);
        tv_experience = (TextView) findViewById(R.id.tv_experience);
        tv_login_p.setOnClickListener(this);
        tv_login_t.setOnClickListener(this);

        btn_login.setOnClickListener(this);
        ll_markPwd.setOnClickListener(this);
        ll_autoLogin.setOnClickListener(this);
        tv_select_server.setOnClickListener(this);
        tv_active.setOnClickListener(this);
        tv_experience.setOnClickListener(this);
        // The login progress dialog cannot be dismissed by the user; only the handler or
        // LoginThread's failure runnables close it.
        mProgressDialog = new CustomProgressDialog(this, getString(R.string.login_ing),
                R.anim.frame_meituan);
        mProgressDialog.setCancelable(false);
    }

    private void initUserData() {
        // Fields are emptied first, so switching tabs never leaves the other type's credentials
        // behind when nothing is stored for this one.
        et_userName.setText("");
        et_pwd.setText("");

        Map<String, String> userInfo = UtilsSharedPreferwnces.getUserInfo(
                this, mUsertype);
        if (userInfo != null) {
            et_userName.setText(userInfo.get("TbitCarGPSName"));
            // The saved password is shown only while remember-password is checked; the user name
            // is always restored.
            if (cb_markPwd.isChecked()) {
                et_pwd.setText(userInfo.get("TbitCarGPSPwd"));
            }

        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_login_p:
                mUsertype = Constant.USER_TYPE_PERSION;
                updatePersionUI();
                initUserData();
                break;
            case R.id.tv_login_t:
                mUsertype = Constant.USER_TYPE_TEAM;
                updateTeamUI();
                initUserData();
                break;
            case R.id.btn_login:
                userLogin();
                break;
            case R.id.ll_markPwd:
                // Unchecking also clears the password field and saves false at once; a checked
                // state is saved only when userLogin runs.
                cb_markPwd.setChecked(!cb_markPwd.isChecked());
                if (!cb_markPwd.isChecked()) {
                    et_pwd.setText("");
                    UtilsSharedPreferwnces.saveBoolean2file(this,
                            Constant.TBIT_USER_INFO_MARKPASSWORD_, cb_markPwd.isChecked());
                }
                break;
            case R.id.ll_autoLogin:
                // The new auto-login state is not saved here; userLogin writes it on the next
                // login attempt.
                cb_autoLogin.setChecked(!cb_autoLogin.isChecked());
                break;
            case R.id.tv_select_server:
                displayServerList();
                break;
            case R.id.tv_experience:
                if (mUsertype == Constant.USER_TYPE_PERSION) {
                    // Demo login with a fixed account for each user type; it goes through
                    // userExperience and never touches stored credentials.
                    userExperience("003352688", "123456", Constant.USER_TYPE_PERSION);
                }else {
                    userExperience("26204", "123456", Constant.USER_TYPE_TEAM);
                }
                break;
            case R.id.tv_active:
                Intent intent = new Intent(LoginActivity.this, ActiveActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    @SuppressWarnings("deprecation")
    private void updateTeamUI() {
        // The selected tab is disabled so tapping it again does nothing; the red point is drawn to
        // the right of the team tab.
        tv_login_t.setEnabled(false);
        tv_login_p.setEnabled(true);
        tv_login_p.setBackgroundResource(R.drawable.bg_logtype_normal);
        tv_login_t.setBackgroundResource(R.drawable.bg_logintype_selected);
        Drawable drawable = getResources().getDrawable(R.drawable.red_point);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_login_t.setCompoundDrawables(null, null, drawable, null);
        tv_login_p.setCompoundDrawables(null, null, null, null);
    }

    @SuppressWarnings("deprecation")
    private void updatePersionUI() {
        // Mirror of updateTeamUI for person mode, except that the red point sits to the left of
        // the person tab.
        tv_login_p.setEnabled(false);
        tv_login_t.setEnabled(true);
        tv_login_p.setBackgroundResource(R.drawable.bg_logintype_selected);
        tv_login_t.setBackgroundResource(R.drawable.bg_logtype_normal);
        Drawable drawable = getResources().getDrawable(R.drawable.red_point);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_login_p.setCompoundDrawables(drawable, null, null, null);
        tv_login_t.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Bottom sheet version of the server picker. It matches the current server in the same way as
     * initSigleDialog but reads and writes the host through HttpclientUtils.
     */
    private void showBottomSheetServerList() {
        final SingleChoiceSheetDialog bsd = new SingleChoiceSheetDialog();
        int curSelect = 0;
        int i = 0;
        ArrayList<String> data = new ArrayList<>();
        String host = UtilsSharedPreferwnces.readStringInfo(this,
                Constant.SP_EDIT_KEY_OF_SP_HOST,
                HttpclientUtils.defaultHost);
        for (Server s : servers) {
            data.add(s.getName());
            if ((s.getHost() + "/").equals(host)) {
                curSelect = i;
            }
            i++;
        }
        final int curSelectInner = curSelect;
        bsd.setTitle(getString(R.string.login_server_select));
        bsd.setDatas(data);
        bsd.setCheckedIndex(curSelect);
        bsd.setonPositiveListener(new SingleChoiceSheetDialog.onPositiveListener() {
            @Override
            public void positiveClick(int pos) {
                // Confirming applies the chosen server even when it matches the current one; the
                // ad string is cleared only on a real change.
                bsd.dismiss();
                if (pos != curSelectInner) {
                    UtilsSharedPreferwnces.saveString2file(
                            LoginActivity.this,
                            Constant.SP_EDIT_KEY_OF_SPLASH_AD, "");
                }
                HttpclientUtils.host = servers[pos].getHost()
                        + "/";
                UtilsSharedPreferwnces.saveString2file(
                        LoginActivity.this,
                        Constant.SP_EDIT_KEY_OF_SP_HOST,
                        HttpclientUtils.host);
            }
        });
        bsd.setonNegativeListener(new SingleChoiceSheetDialog.onNegativeListener() {
            @Override
            public void negativeClick() {
                bsd.dismiss();
            }
        });
        bsd.show(getSupportFragmentManager(), null);
    }

    // 展示所有服务器
    private void displayServerList() {
        // The dialog is created once and reused for later requests.
        if (mServerProgressDialog == null) {
            mServerProgressDialog = new CustomProgressDialog(this,
                    getString(R.string.login_get_server_list),
                    R.anim.frame_shunfeng);
            mServerProgressDialog.setCancelable(false);
        }
        getServersList();
    }

    // 获取服务器list
    private void getServersList() {
        if (NetUtils.isConnected(this)) {
            // Showing the dialog after starting the thread is fine because the thread's reply is
            // handled on the main thread only after this method returns.
            new GetServerListThread().start();
            mServerProgressDialog.show();
        } else {
            ToastUtils
                    .showToast(this, getString(R.string.login_network_disable));
        }
    }

    private void userLogin() {
        // Without a network nothing is cleared or saved and no thread starts; only a toast is
        // shown.
        if (!NetUtils.isConnected(this)) {
            ToastUtils
                    .showToast(this, getString(R.string.login_network_disable));
            return;
        }
        glob.clearAllData();
        String userName = et_userName.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            // Credentials are saved per user type, only when remember-password is checked.
            if (cb_markPwd.isChecked()
                    && !TextUtils.isEmpty(userName)
                    && !TextUtils.isEmpty(pwd)) {

                UtilsSharedPreferwnces.saveUserInfo(this, userName, pwd,
                        mUsertype);
            }
            glob.user.setName(userName);
            glob.user.setPsw(pwd);
            glob.user.setType(mUsertype);
            UtilsSharedPreferwnces.saveBoolean2file(this,
                    Constant.TBIT_USER_INFO_AUTOLOGIN_, cb_autoLogin.isChecked());
            UtilsSharedPreferwnces.saveBoolean2file(this,
                    Constant.TBIT_USER_INFO_MARKPASSWORD_, cb_markPwd.isChecked());
            // Clearing the first-install flag lets onResume's automatic login work from now on.
            if (UtilsSharedPreferwnces.readBooleanInfo(this, Constant.SP_EDIT_KEY_OF_IS_FIRST_INSTALL)) {
                UtilsSharedPreferwnces.saveBoolean2file(this, Constant.SP_EDIT_KEY_OF_IS_FIRST_INSTALL, false);
            }
            // glob.user must be filled before this start, because LoginThread reads it through
            // glob.tbitPt.Login.
            new LoginThread().start();
            mProgressDialog.show();
        } else {
            Toast.makeText(this, getString(R.string.login_not_null),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Demo login: no network check and nothing saved to preferences, but mUsertype is switched so
     * loadMainUI opens the screen for this type.
     */
    private void userExperience(String username, String password, int type) {
        glob.clearAllData();
        mUsertype = type;
        glob.user.setName(username);
        glob.user.setPsw(password);
        glob.user.setType(type);
        new LoginThread().start();
        mProgressDialog.show();
    }

    class GetServerListThread extends Thread {

        @Override
        public void run() {
            // Reports through mHandler: list ready only for a non-null, non-empty array, and
            // failure otherwise.
            Message msg = Message.obtain();
            servers = glob.tbitPt.getServerList();
            if (servers != null && servers.length > 0) {
                msg.what = Constant.LOGINACTIVITY_GET_SERVER_LIST_OK;
            } else {
                msg.what = Constant.LOGINACTIVITY_GET_SERVER_LIST_FAILED;
            }
            mHandler.sendMessage(msg);
        }

    }

    /**
     * 解绑线程
     */
    class UnchainPushThread extends Thread {

        public void run() {
            super.run();
            Log.i(TAG, "run: 解绑");
            // Prefers the client id from the push SDK and falls back to the token stored in
            // preferences; unbinding is skipped when neither exists.
            String token = PushManager.getInstance().getClientid(LoginActivity.this);
            if (token == null) {
                token = UtilsSharedPreferwnces.readStringInfo(LoginActivity.this, Constant.SP_EDIT_KEY_OF_PUSH_TOKEN);
            }
            if (token != null && !TextUtils.isEmpty(token)) {
                glob.clientId = token;
                Log.i(TAG, "run: 解除绑定");
                glob.tbitPt.unChainPushService(glob.clientId);
            }

        }
    }


    /**
     * 登录线程
     */
    class LoginThread extends Thread {

        public void run() {
            Message msg = Message.obtain();
            Boolean isLoadDataOk = false;
            // A null return means the login succeeded; any other value is the error text shown by
            // the handler.
            String loginMsg = glob.tbitPt.Login();

            Log.i(TAG, "--user login  loginFailMsg=" + loginMsg);

            if (loginMsg == null) {
                // handlePush must run before the next line overwrites the saved user name, because
                // it compares that name with the one logging in now.
                handlePush();
                UtilsSharedPreferwnces.saveString2file(LoginActivity.this, Constant.SP_EDIT_TEMP_USERNAME, glob.user.getName());
                if (glob.user.getType() == Constant.USER_TYPE_PERSION) {
                    glob.tbitPt.C_LoadCarDataSyn();
                    Boolean isGetOnlineOk = glob.tbitPt.C_getOnlineSyn();
                    Log.i(TAG, "--Loginactivity person isGetOnlineOk" + isGetOnlineOk);
                    // On this failure no message is sent, so the runnable closes the progress
                    // dialog itself and the screen stays on login.
                    if (!isGetOnlineOk) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(LoginActivity.this, getString(R.string.login_load_data_failed));
                                mProgressDialog.dismiss();
                            }
                        });
                        return;
                    } else {
                        isLoadDataOk = glob.tbitPt.C_GetAllLastPositionSyn();
                    }
                }
                // 车友
                else {

                    glob.tbitPt.teamMgr();
                    Boolean isGetOnlineOk = glob.tbitPt.T_getOnlineSyn();
                    Log.i(TAG, "--Loginactivity team isGetOnlineOk" + isGetOnlineOk);
                    if (!isGetOnlineOk) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(LoginActivity.this, getString(R.string.login_load_data_failed));
                                mProgressDialog.dismiss();
                            }
                        });
                        return;
                    } else {
                        isLoadDataOk = glob.tbitPt.T_LastPosition();
                    }
                }
                // Login succeeded either way; only a successful last-position load opens the main
                // screen, otherwise a data failure toast is shown.
                if (isLoadDataOk) {
                    msg.what = Constant.LOGINACTIVITY_LOGIN_OK_TBIT;
                } else {
                    msg.what = Constant.LOGINACTIVITY_LOGIN_OK_DATAFAIL_TBIT;
                }
            } else {
                msg.what = Constant.LOGINACTIVITY_LOGIN_FAIL_TBIT;
                msg.obj = loginMsg;
            }
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Starts push unbinding when the saved name from the last successful login differs from the
     * current user; with no saved name nothing happens.
     */
    private void handlePush() {
        String name = UtilsSharedPreferwnces.readStringInfo(LoginActivity.this, Constant.SP_EDIT_TEMP_USERNAME);

        Log.i(TAG, "handlePush: " + name + " " + glob.user.getName());

        if (name != null && !glob.user.getName().equals(name)) {
            UnchainPushThread unchainPushThread = new UnchainPushThread();
            unchainPushThread.start();
        }
    }
}
