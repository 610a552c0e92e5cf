/*
 * Application object that holds process-wide state shared by the app's screens: the protocol
 * client, the user, car lookups, message and alarm lists, and the selected car. onCreate publishes
 * the instance statically, installs a crash handler that relaunches the splash screen and kills
 * the process, builds the protocol client with a stored or default host, and sets its language
 * from the device country. The time-zone fields are fixed once, when the class loads.
 * setDataDefault and clearAllData reset the shared car state, and the latter also drops history,
 * alarms and messages.
 */
package com.zalterio.www.gpsuser18_n.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.zalterio.www.gpsuser18_n.Utils.HttpclientUtils;
import com.zalterio.www.gpsuser18_n.Utils.SharedPreferencesUtils;
import com.zalterio.www.gpsuser18_n.activity.SplashActivity;
import com.zalterio.www.gpsuser18_n.bean.Car;
import com.zalterio.www.gpsuser18_n.bean.Constant;
import com.zalterio.www.gpsuser18_n.bean.Position;
import com.zalterio.www.gpsuser18_n.bean.TbitMsg;
import com.zalterio.www.gpsuser18_n.bean.User;
import com.zalterio.www.gpsuser18_n.engine.TbitProtocol;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MyApplication extends MultiDexApplication {


    /**
     * Set in onCreate and read by restartApp, so restartApp only works after the application has
     * been created.
     */
    protected static MyApplication instance;

    public
            TbitProtocol tbitPt;
    public Constant constant;
    public User user;
    public boolean isAppRun;

    public Position[] history = null;
    public Position[] realTimeAlarms = null;

    public static final int isAlive = 1;

    public int carId = 0;

    /**
     * LinkedHashMap keeps its entries in insertion order when iterated, and carNOIdMap maps string
     * keys to integers.
     */
    public Map<Integer, Car> carMap = new LinkedHashMap<Integer, Car>();
    public Map<String, Integer> carNOIdMap = new LinkedHashMap<String, Integer>();

    public List<Car> curCarList = new ArrayList<Car>();
    public List<TbitMsg> msg = new ArrayList<TbitMsg>();
    public List<Position> historyAlarmList;

    public Car curCar;


    public String clientId;

    /**
     * Read once when the class loads, so a later change of the device time zone is not reflected
     * in these three fields.
     */
    private static TimeZone timeZone;
    public static final String localTimeZone;
    public static final int localTimeZoneNum;


    static {
        timeZone = TimeZone.getDefault();
        localTimeZone = timeZone.getID();
        // getRawOffset excludes daylight saving, so this hour count ignores summer time.
        localTimeZoneNum = getZone(timeZone.getRawOffset());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // restartHandler is a field initializer, so it is already non-null when it is installed
        // here. It applies to every thread that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(restartHandler);

        Log.i("Morwen", "--mm--" + timeZone.getRawOffset() + "---" + localTimeZoneNum + "--" + timeZone.getDisplayName(Locale.getDefault()));


        user = new User();
        isAppRun = false;
        // The protocol client must exist before its host is assigned and before setLanguage, which
        // calls into it.
        tbitPt = new TbitProtocol(this);
        // The host comes from shared preferences and falls back to HttpclientUtils.defaultHost
        // when nothing has been saved.
        tbitPt.tbitHttpClient.host = SharedPreferencesUtils.readStringInfo(this, Constant.SP_EDIT_KEY_OF_SP_HOST, HttpclientUtils.defaultHost);
        setLanguage();
        constant = new Constant(this);
    }

    private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Log.e("Morwen", "uncaught exception in " + thread.getName(), ex);
            restartApp();
        }
    };

    public void restartApp() {
        Intent intent = new Intent(instance, SplashActivity.class);
        // This flag is needed because the start request comes from an application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(intent);
        // Kills the current process right after the start request, which discards all in-memory
        // state held in this object.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void setLanguage() {
        String country = Locale.getDefault().getCountry();
        // The country match ignores case. HK and TW map to "tw", and any other country maps to
        // "en".
        if (country.equalsIgnoreCase("CN")) {
            tbitPt.setLanguage("cn");
        } else if (country.equalsIgnoreCase("hk") || country.equalsIgnoreCase("tw")) {
            tbitPt.setLanguage("tw");
        } else {
            tbitPt.setLanguage("en");
        }
    }

    @SuppressLint("SimpleDateFormat")
    public String getTime() {
        Date d = new Date();
        // The pattern puts literal non-ASCII characters between the fields, uses a 24-hour clock
        // and formats in the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日:HH点mm分ss秒");
        String dateNowStr = sdf.format(d);
        return dateNowStr;
    }


    /**
     * Resets the car selection and lookups but keeps history, realTimeAlarms and msg; clearAllData
     * clears those as well.
     */
    public void setDataDefault() {
        curCar = null;
        carMap.clear();
        carNOIdMap.clear();
        curCarList.clear();
        // historyAlarmList is never assigned in this class, so it may still be null here.
        if (historyAlarmList != null)
            historyAlarmList.clear();
    }

    public void clearAllData() {
        curCar = null;
        carMap.clear();
        carNOIdMap.clear();
        curCarList.clear();
        history = null;
        realTimeAlarms = null;
        msg.clear();
        if (historyAlarmList != null)
            historyAlarmList.clear();
    }

    /**
     * Converts milliseconds to whole hours with truncating division. For example, 19800000 ms
     * gives 330 minutes and then 5, and -12600000 gives -210 and then -3, so half-hour offsets
     * lose their minutes.
     */
    private static int getZone(int time) {
        int m = time / 60 / 1000;
        return m / 60;

    }
}
