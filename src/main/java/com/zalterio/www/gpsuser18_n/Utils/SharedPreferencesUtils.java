/*
 * Reads and writes app settings in Android SharedPreferences. The typed save and read methods all
 * share one private file named by a constant, so each value is read back by the matching typed
 * reader under the same key. Account credentials go to a second private file, where the user type
 * chooses which pair of keys holds the name and the password. Writes use commit, which stores the
 * change synchronously before returning.
 */
package com.zalterio.www.gpsuser18_n.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norrerix.tbituser.bean.Constant;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtils {

    /**
     * 存入boolean参数
     * 
     * @param key1
     *            存入boolean类型的key
     * @param value
     *            存入的值
     * @return 返回存入状态
     */
    public static Boolean saveBoolean2file(Context context, String key1, Boolean value) {
        SharedPreferences shPre;
        // Android hands back the same preferences instance for the same file name, so fetching it
        // on every call does not reload the file.
        shPre = context.getSharedPreferences(
                Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shPre.edit();
        edit.putBoolean(key1, value);
        // commit blocks until the write finishes. Its boolean result is not checked, and the
        // method returns true whatever commit reports.
        edit.commit();
        return true;
    }

    /**
     * 存入String参数
     * 
     * @param key2
     *            存入String类型的key
     * @param value
     *            存入的值
     * @return 返回存入状态
     */
    public static Boolean saveString2file(Context context, String key2, String value) {
        SharedPreferences shPre;
        shPre = context.getSharedPreferences(
                Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shPre.edit();
        // Passing null as the value removes the key, so a later readStringInfo falls back to its
        // default.
        edit.putString(key2, value);
        edit.commit();
        return true;
    }

    /**
     * 存入Int参数
     * 
     * @param key3
     *            存入Int类型的key
     * @param value
     *            存入的值
     * @return 返回存入状态
     */
    public static Boolean saveInt2file(Context context, String key3, int value) {
        SharedPreferences shPre;
        shPre = context.getSharedPreferences(
                Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shPre.edit();
        edit.putInt(key3, value);
        edit.commit();
        return true;
    }

    /**
     * 获取String参数，为空时返回null
     */
    public static String readStringInfo(Context context, String key1) {
        SharedPreferences shPre;
        shPre = context.getSharedPreferences(
                Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM, Context.MODE_PRIVATE);
        // A missing key comes back as null, and an empty stored string is also turned into null
        // below, so callers only need a null check.
        String value = shPre.getString(key1, null);
        if (TextUtils.isEmpty(value)) {
            value = null;
        }
        return value;
    }

    /**
     * 获取String参数，为空时返回null
     * 
     * @param defaultvalue
     *            读取不到时的默认值
     */
    public static String readStringInfo(Context context, String key1, String defaultvalue) {
        SharedPreferences shPre;
        shPre = context.getSharedPreferences(
                Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM, Context.MODE_PRIVATE);
        String value = shPre.getString(key1, defaultvalue);
        // The emptiness check also applies to the default, so an absent key with an empty default
        // returns null.
        if (TextUtils.isEmpty(value)) {
            value = null;
        }
        return value;
    }

    /**
     * 获取int参数，默认值为0
     */
    public static int readIntInfo(Context context, String key1) {
        SharedPreferences shPre;
        shPre = context.getSharedPreferences(
                Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM, Context.MODE_PRIVATE);
        // Reading a key that was stored with a different type throws ClassCastException from
        // SharedPreferences, and these typed readers do not catch it.
        int value = shPre.getInt(key1, 0);
        return value;
    }

    public static int readIntInfo(Context context, String key1, int defaultvalue) {
        SharedPreferences shPre;
        shPre = context.getSharedPreferences(
                Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM, Context.MODE_PRIVATE);
        // Works like the one-argument reader, but an absent key returns the caller's fallback
        // instead of 0.
        int value = shPre.getInt(key1, defaultvalue);
        return value;
    }

    /**
     * 获取配置文件存储的boolean参数类型，默认值为true
     */
    public static Boolean readBooleanInfo(Context context, String key1) {
        SharedPreferences shPre;
        shPre = context.getSharedPreferences(
                Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM, Context.MODE_PRIVATE);
        // An absent key reads as true, so a flag that was never saved counts as enabled.
        Boolean value = shPre.getBoolean(key1, true);
        return value;
    }

    /**
     * 获取配置文件存储的boolean参数类型
     */
    public static Boolean readBooleanInfo(Context context, String key1, boolean defaultValue) {
        SharedPreferences shPre;
        shPre = context.getSharedPreferences(
                Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM, Context.MODE_PRIVATE);
        Boolean value = shPre.getBoolean(key1, defaultValue);
        return value;
    }

    /**
     * Only user types 3 and 2 write anything. Any other type still commits an empty edit and
     * returns true.
     */
    public static boolean saveUserInfo(Context context, String userID, String userPwd, int userType) {
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "ZalteRioQueryCarUserInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // Types 3 and 2 use separate key pairs, so both accounts can be stored side by side in
            // the same file.
            if (userType == 3) {
                edit.putString("TbitCarGPSUserName", userID);
                edit.putString("TbitCarGPSPassword", userPwd);
            } else if (userType == 2) {
                edit.putString("TbitCarGPSTeamName", userID);
                edit.putString("TbitCarGPSTeamPassword", userPwd);
            }
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
            // false is returned only when getting or editing the preferences throws.
            return false;
        }
        return true;
    }

    /**
     * Returns a map with the same name and password keys for either user type, so callers read one
     * pair of keys. It returns null when the type is neither 3 nor 2, when either value is missing
     * or empty, or when reading throws.
     */
    public static Map<String, String> getUserInfo(Context context, int userType) {
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "ZalteRioQueryCarUserInfo", Context.MODE_PRIVATE);
            String userName = null,userPwd = null;
            if (userType == 3) {
                userName = sp.getString("TbitCarGPSUserName", null);
                userPwd = sp.getString("TbitCarGPSPassword", null);
            } else if (userType == 2) {
                userName = sp.getString("TbitCarGPSTeamName", null);
                userPwd = sp.getString("TbitCarGPSTeamPassword", null);
            }
            // Both values must be non-empty, so a saved name without a password gives null.
            if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)){
                Map<String,String> map = new HashMap<String,String>();
                map.put("TbitCarGPSName", userName);
                map.put("TbitCarGPSPwd",userPwd);
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
