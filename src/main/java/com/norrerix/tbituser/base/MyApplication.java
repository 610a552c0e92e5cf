/*
 * Keeps the app's process-wide state in one Application object. onCreate stores the instance for
 * getInstance, registers the crash handler, initializes the Baidu map SDK and its BMapManager,
 * builds the protocol object, loads the server host from preferences and creates the app's
 * directories, in that order. Screens read and write the public car, user, alarm and message
 * fields directly, and call setDataDefault or clearAllData to reset the car-related state.
 */
package com.norrerix.tbituser.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.mapapi.SDKInitializer;
import com.norrerix.tbituser.Utils.HttpclientUtils;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.Utils.ReadilyLog;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.bean.Car;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.Position;
import com.norrerix.tbituser.bean.TbitActivity;
import com.norrerix.tbituser.bean.TbitMsg;
import com.norrerix.tbituser.bean.User;
import com.norrerix.tbituser.engine.TbitProtocol;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MyApplication extends Application {

    public Car curCar;
    public User user;
    /**
     * Null until a screen assigns it; only clearAllData resets history and realTimeAlarms,
     * setDataDefault leaves both in place.
     */
    public Position[] history = null;
    public Position[] realTimeAlarms = null;
    /**
     * Neither reset method touches carId, so it keeps its last value across resets.
     */
    public int carId = 0;
    // 车辆列表 key：车辆ID；value：车辆
    public Map<Integer, Car> carMap = new LinkedHashMap<Integer, Car>();
    // 车辆列表 key：车牌号；value：车辆ID
    public Map<String, Integer> carNOIdMap = new LinkedHashMap<String, Integer>();
    public List<Car> curCarList = new ArrayList<Car>();
    /**
     * Unlike curCarList, cars is not cleared by either reset method.
     */
    public List<Car> cars = new ArrayList<Car>();
    /**
     * msg and mActivities are emptied only by clearAllData.
     */
    public List<TbitMsg> msg = new ArrayList<TbitMsg>();
    public List<TbitActivity> mActivities = new ArrayList<TbitActivity>();
    /**
     * Created lazily in initEngineManager and reused if already set.
     */
    public BMapManager mBMapManager = null;
    public boolean isAppRun;
    public boolean netMode;
    public boolean downloading;
    public String clientId;
    public boolean needRestart;
    public TbitProtocol tbitPt;
    // the oldest screens' "UserInfo" preferences (assigned by Login, CarLocation and TeamLocation)
    public SharedPreferences sp;
    public boolean isFirstInstalled;
    /**
     * Stays null until assigned elsewhere, which is why both reset methods check for null before
     * clearing it.
     */
    public List<Position> historyAlarmList;
    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    private static MyApplication mInstance = null;
    // the device's raw offset from UTC in whole hours (no daylight saving), sent at login
    public static final int localTimeZoneNum = TimeZone.getDefault().getRawOffset() / 3600000;

    public static MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so the setup steps below, and anything they start, can already reach the
        // instance through getInstance.
        mInstance = this;
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        // Runs after SDKInitializer so the map manager is built on an initialized SDK.
        initEngineManager(MyApplication.this);
        L.isDebug = false;
        ReadilyLog.isSaveDebugInfo = true;
        user = new User();
        isAppRun = false;
        tbitPt = new TbitProtocol(MyApplication.this);
        // 读取保存的服务器地址，没有则用默认地址
        HttpclientUtils.host = UtilsSharedPreferwnces.readStringInfo(this,
                Constant.SP_EDIT_KEY_OF_SP_HOST, HttpclientUtils.defaultHost);
        // Runs last; directory errors are only printed, so startup goes on without them.
        initFile();
    }

    private void initEngineManager(Context context) {
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }
        // A failed init only shows a toast; startup continues and mBMapManager stays non-null.
        if (!mBMapManager.init(new MyGeneralListener())) {
            Toast.makeText(getApplicationContext(), "BMapManager  初始化失败!",
                    Toast.LENGTH_LONG).show();
        }
        Log.d("GPSUser", "initEngineManager");
    }

    // 百度地图管理
    static class MyGeneralListener implements MKGeneralListener {

        /**
         * Empty, so permission results from the map SDK are ignored.
         */
        @Override
        public void onGetPermissionState(int iError) {

        }
    }

    private void initFile() {
        try {
            File file = new File(Constant.TBIT_FILE);
            // mkdir makes only the last path element and reports failure by returning false, which
            // is ignored here.
            if (!file.exists())
                file.mkdir();
            file = new File(Constant.TBIT_FILE_AD);
            if (!file.exists())
                file.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public String getTime() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日:HH点mm分ss秒");
        String dateNowStr = sdf.format(d);
        return dateNowStr;
    }

    // 重置所有数据
    public void setDataDefault() {
        curCar = null;
        carMap.clear();
        carNOIdMap.clear();
        curCarList.clear();
        if(historyAlarmList!=null){
            historyAlarmList.clear();
        }
    }

    // 清除所有list
    public void clearAllData() {
        curCar = null;
        carMap.clear();
        carNOIdMap.clear();
        curCarList.clear();
        history = null;
        realTimeAlarms = null;
        msg.clear();
        mActivities.clear();
        if(historyAlarmList!=null){
            historyAlarmList.clear();
        }
    }
}
