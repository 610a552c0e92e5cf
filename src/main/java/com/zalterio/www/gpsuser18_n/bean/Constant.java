/*
 * Holds shared text constants (a broadcast action, preference keys, user type codes and parameter
 * names) plus fixed label tables for alarms, car status and positioning mode, with a parallel
 * table of alarm icons. The static alarm labels exist in simplified Chinese, traditional Chinese
 * and English, all in the same order. An instance needs a Context, which its getters use to build
 * the same kinds of label tables from string resources. The labels then follow that Context's
 * locale and not the fixed text. Entry i of every alarm table, and of the icon table, belongs to
 * the same alarm.
 */
package com.zalterio.www.gpsuser18_n.bean;

import android.content.Context;
import android.util.Log;

import com.norrerix.tbituser.R;

public class Constant {


    /**
     * Built by joining the package prefix and a suffix, giving
     * "com.norrerix.tbituser_BROADCAST_RECIVED_PUSH_CLIENT_ID".
     */
    public static String BROADCAST_RECIVED_PUSH_CLIENT_ID = "com.norrerix.tbituser"
            + "_BROADCAST_RECIVED_PUSH_CLIENT_ID";


    /**
     * Each preference key below joins the same prefix to its own suffix with an underscore, so the
     * suffix alone keeps keys apart; for example SP_EDIT_KEY_OF_SOUND_ON is
     * "com.norrerix.tbituser_SOUND_ON".
     */
    public static String SP_EDIT_KEY_OF_SCREEN_ON = "com.norrerix.tbituser"
            + "_SCREEN_ON";
    public static String SP_EDIT_KEY_OF_SHOW_MY_LOC = "com.norrerix.tbituser"
            + "_SHOW_MY_LOC";
    public static String SP_EDIT_KEY_OF_JK_TYPE = "com.norrerix.tbituser" + "_JK_TYPE";
    public static String SP_EDIT_KEY_OF_SOUND_ON = "com.norrerix.tbituser"
            + "_SOUND_ON";
    public static String SP_EDIT_KEY_OF_OFFLINE_MSG_ON = "com.norrerix.tbituser"
            + "_OFFLINE_MSG_ON";
    public static String SP_EDIT_KEY_OF_FREQ_ON = "com.norrerix.tbituser"
            + "_FREQ_ON";
    public static String SP_EDIT_KEY_OF_IS_USER_LEARN = "com.norrerix.tbituser"
            + "_IS_USER_LEARN";
    /**
     * Its value is "com.norrerix.tbituser_ZalteRioCarConfigInfo", formed the same way as the other
     * keys.
     */
    public static String SP_EDIT_KEY_OF_SP_FILE_NAEM = "com.norrerix.tbituser"
            + "_ZalteRioCarConfigInfo";
    public static String SP_EDIT_KEY_OF_SP_HOST = "com.norrerix.tbituser"
            + "_ZalteRioCarWebHost";

    public static String SP_EDIT_KEY_OF_GPS_POS_FILTER = "com.norrerix.tbituser"
            + "_GPS_POS_FILTER";
    public static String SP_EDIT_KEY_OF_IS_FIRST_INSTALL = "com.norrerix.tbituser"
            + "_IS_FIRST_INSTALL";


    /**
     * These keys use a dot rather than an underscore after the prefix, for example
     * "com.norrerix.tbituser.TBIT_USER_INFO_AUTOLOGIN", so they cannot collide with the underscore
     * keys above.
     */
    public static final String TBIT_USER_INFO_MARKPASSWORD_ = "com.norrerix.tbituser"
            + ".TBIT_USER_INFO_MARKPASSWORD";
    public static final String TBIT_USER_INFO_AUTOLOGIN_ = "com.norrerix.tbituser"
            + ".TBIT_USER_INFO_AUTOLOGIN";

    /**
     * Codes 2 and 3 are the only user type values this class defines.
     */
    public static final int USER_TYPE_TEAM = 2;
    public static final int USER_TYPE_PERSION = 3;
    public static final String TBIT_USER_INFO_USER_TYPE_ = "com.norrerix.tbituser"
            + ".TBIT_USER_INFO_USER_TYPE";

    /**
     * Seventeen parameter names, kept in a fixed order.
     */
    public static final String[] pars = new String[]{"PSW", "PHONE", "USER",
            "SPEED", "FREQ", "TRACE", "RADIUS", "VIB", "VIBCALL", "VIBL",
            "VIBGPS", "SLEEP", "POF", "SOFTVERSION", "GSM", "GPS", "VBAT"};


    /**
     * Three fixed labels in simplified Chinese; getPOINTED returns localized labels in the same
     * order.
     */
    public static String[] POINTED = new String[]{"未定位", "卫星定位", "基站定位",};


    /**
     * Ten fixed status labels; getCarStatus returns localized versions in the same order, so index
     * 0 is the armed state in both.
     */
    public static String[] CAR_STATUS = new String[]{"已设防", "未设防", "休眠", "断电", "运动",
            "ACC开", "车门开", "油门断", "电门断", "电机锁",};


    /**
     * Twenty-four labels where the trailing number is the alarm number and the index is that
     * number minus one, so alarm 12 (speeding) sits at index 11; entries 9 and 18 share one text,
     * as do 10 and 19.
     */
    public static String[] ALARM_ARRAY = new String[]{
            "电量不足", // 1
            "车辆被移动", // 2
            "SOS报警", // 3
            "车门打开报警", // 4
            "主电池被断开", // 5
            "震动报警", // 6
            "失窃报警", // 7
            "偏离路线", // 8
            "进入区域", // 9
            "离开区域", // 10
            "停车超时", // 11
            "超速报警", // 12
            "ACC异常接通", // 13
            "进入点", // 14
            "离开点", // 15
            "进入线", // 16
            "离开线", // 17
            "进入区域", // 18
            "离开区域", // 19
            "胶带接触异常", // 20
            "胶带损毁", // 21
            "普益报警", // 22
            "离线超时告警", // 23
            "设备拆除告警", // 24

    };

    /**
     * The same 24 alarms in traditional Chinese, with identical order and length, so one index
     * picks the same alarm in either table.
     */
    public static String[] ALARM_ARRAYZH = new String[]{
            "電量不足", // 1
            "車輛被移動", // 2
            "SOS報警", // 3
            "車門打開報警", // 4
            "主電池被斷開", // 5
            "震動報警", // 6
            "失竊報警", // 7
            "偏離路線", // 8
            "進入區域", // 9
            "離開區域", // 10
            "停車超時", // 11
            "超速報警", // 12
            "ACC異常接通", // 13
            "進入點", // 14
            "離開點", // 15
            "進入線", // 16
            "離開線", // 17
            "進入區域", // 18
            "離開區域", // 19
            "膠帶接觸異常", // 20
            "膠帶損毀", // 21
            "普益報警", // 22
            "離線超時告警", // 23
            "設備拆除告警", // 24

    };
    /**
     * English versions of the same 24 alarms in the same order; index 21 (alarm 22) keeps the
     * transliterated name.
     */
    public static String[] ALARM_ARRAYEN = new String[]{
            "Low Battery", // 1
            "Car Moved", // 2
            "SOS Alarm", // 3
            "Door Open", // 4
            "Battery Disconnected", // 5
            "Vib Alarm", // 6
            "Theft Alarm", // 7
            "Off Route", // 8
            "In Area", // 9
            "Out Area", // 10
            "Parking Timeout", // 11
            "Speed Alarm", // 12
            "ACC Abnormal Turned", // 13
            "In Point", // 14
            "Out Point", // 15
            "In Line", // 16
            "Out Line", // 17
            "In Area", // 18
            "Out Area", // 19
            "Tape Relieve Abnormal", // 20
            "Tape Damage", // 21
            "PuYi Alarm", // 22
            "Offline Timeout", // 23
            "Demolition Equipment", // 24

    };

    /**
     * One drawable id per alarm index, 24 in all; most reuse the battery icon, while index 1 gets
     * the movement icon, index 5 the vibration icon, index 11 the speed icon and indices 8, 9, 17
     * and 18 the area icon.
     */
    public static int[] ALARM_ICON = new int[]{R.drawable.ic_alarm_batttery,
            R.drawable.ic_force_move, R.drawable.ic_alarm_batttery,
            R.drawable.ic_alarm_batttery, R.drawable.ic_alarm_batttery,
            R.drawable.ic_verbal, R.drawable.ic_alarm_batttery,
            R.drawable.ic_alarm_batttery, R.drawable.ic_enter_area,
            R.drawable.ic_enter_area, R.drawable.ic_alarm_batttery,
            R.drawable.ic_overspeed, R.drawable.ic_alarm_batttery,
            R.drawable.ic_alarm_batttery, R.drawable.ic_alarm_batttery,
            R.drawable.ic_alarm_batttery, R.drawable.ic_alarm_batttery,
            R.drawable.ic_enter_area, R.drawable.ic_enter_area,
            R.drawable.ic_alarm_batttery, R.drawable.ic_alarm_batttery,
            R.drawable.ic_alarm_batttery, R.drawable.ic_alarm_batttery,
            R.drawable.ic_alarm_batttery,};

    /**
     * Every instance getter resolves its strings through this Context.
     */
    private Context mContext;

    /**
     * Only stores the Context; no resources are read until a getter is called.
     */
    public Constant(Context mContext) {
        this.mContext = mContext;
        // Writes an info log entry each time an instance is created.
        Log.i("Kurtis", "--here--already done");
    }

    /**
     * Returns a new 24-entry array on each call, in the same order as the static alarm tables, so
     * index 11 is again the speed alarm; the texts come from string resources and follow the
     * Context's locale.
     */
    public String[] getAlarmArray() {
        String[] ALARM_ARRAY = new String[]{
                mContext.getString(R.string.alramarray_low_battery), // 1
                mContext.getString(R.string.alramarray_car_moved),// 2
                mContext.getString(R.string.alramarray_SOS_alarm), // 3
                mContext.getString(R.string.alramarray_door_open), // 4
                mContext.getString(R.string.alramarray_battery_disconnected), // 5
                mContext.getString(R.string.alramarray_vib_alarm), // 6
                mContext.getString(R.string.alramarray_theft_alarm), // 7
                mContext.getString(R.string.alramarray_off_route), // 8
                mContext.getString(R.string.alramarray_in_area), // 9
                mContext.getString(R.string.alramarray_out_area), // 10
                mContext.getString(R.string.alramarray_parking_timeout), // 11
                mContext.getString(R.string.alramarray_speed_alarm), // 12
                mContext.getString(R.string.alramarray_ACC_abnormal_turned),
                // 13

                mContext.getString(R.string.alramarray_in_point), // 14
                mContext.getString(R.string.alramarray_out_point), // 15

                mContext.getString(R.string.alramarray_in_line), // 16
                mContext.getString(R.string.alramarray_out_line), // 17
                mContext.getString(R.string.alramarray_in_area),// 18
                mContext.getString(R.string.alramarray_out_area), // 19

                mContext.getString(R.string.alramarray_tape_relieve_abnormal), // 20
                mContext.getString(R.string.alramarray_tape_damage), // 21
                mContext.getString(R.string.alramarray_PuYi_alarm), // 22
                mContext.getString(R.string.alramarray_offline_timeout),// 23
                mContext.getString(R.string.alramarray_demolition_equipment),// 24

        };
        return ALARM_ARRAY;
    }

    /**
     * 参数帮助
     */
    public String[] getParsHelp() {

        // Returns a new array of 17 resource strings, the same count as pars.
        String[] pars = new String[]{
                mContext.getString(R.string.query_get_pwd),
                mContext.getString(R.string.query_get_SIM),
                mContext.getString(R.string.query_get_phone),
                mContext.getString(R.string.query_get_speed),
                mContext.getString(R.string.query_get_freq),
                mContext.getString(R.string.query_get_trace),
                mContext.getString(R.string.query_get_radius),
                mContext.getString(R.string.query_get_vib),
                mContext.getString(R.string.query_get_vibcall),
                mContext.getString(R.string.query_get_vibl),
                mContext.getString(R.string.query_get_vibgps),
                mContext.getString(R.string.query_get_sleep),
                mContext.getString(R.string.query_get_pof),
                mContext.getString(R.string.query_get_softversion),
                mContext.getString(R.string.query_get_gsm),
                mContext.getString(R.string.query_get_gps),
                mContext.getString(R.string.query_get_vbat),
        };

        return pars;
    }

    /**
     * Three labels from resources for unlocated, satellite and base-station positioning, in the
     * same order as POINTED.
     */
    public String[] getPOINTED() {
        return new String[]{mContext.getString(R.string.pointed_unlocated),// 未定位
                mContext.getString(R.string.pointed_Satellite),// 卫星定位
                mContext.getString(R.string.pointed_LBS),// 基站定位
        };
    }


    /**
     * Ten status labels from resources, index for index with CAR_STATUS, built fresh on each call.
     */
    public String[] getCarStatus() {

        return new String[]{mContext.getString(R.string.carstatus_armed),
                mContext.getString(R.string.carstatus_unarmed),
                mContext.getString(R.string.carstatus_Resting),
                mContext.getString(R.string.carstatus_power_off),
                mContext.getString(R.string.carstatus_Motion),
                mContext.getString(R.string.carstatus_ACC_on),
                mContext.getString(R.string.carstatus_Door_open),
                mContext.getString(R.string.carstatus_disconnect_throttle),
                mContext.getString(R.string.carstatus_switches_off),
                mContext.getString(R.string.carstatus_motor_lock),


        };
    }

}
