/*
 * Reads and writes single typed values in one private preferences file named by
 * Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM, and keeps a name and password pair in a second file. Each
 * save opens an editor, commits synchronously on the calling thread and returns true regardless of
 * what commit reports. Each read opens the file again, so callers need no setup or call order. The
 * pair is keyed by type: 3 selects the user keys and 2 the team keys. Any other type writes
 * nothing and reads back null.
 */
package com.norrerix.tbituser.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norrerix.tbituser.bean.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 *SharedPreferences工具类
 */
public class UtilsSharedPreferwnces {

    /**
     *
     * @param context 上下文，传context和key，则将value存入sharedPreferwnces文件的key中
     * @return 始终返回true
     */
    public static Boolean saveBoolean2file(Context context, String key, Boolean value){
        SharedPreferences shPre = context.getSharedPreferences(Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shPre.edit();
        edit.putBoolean(key,value);
        // The boolean from commit is discarded, so a true return only means no exception was
        // thrown.
        edit.commit();
        return true;
    }

    public static Boolean saveString2file(Context context,String key, String value){
        SharedPreferences shPre = context.getSharedPreferences(Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shPre.edit();
        edit.putString(key,value);
        edit.commit();
        return true;
    }

  

    public static Boolean saveInt2file(Context context,String key, int value){
        SharedPreferences shPre = context.getSharedPreferences(Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shPre.edit();
        edit.putInt(key,value);
        edit.commit();
        return true;
    }

    /**
     * A stored empty string is returned as null, so callers test one case for both missing and
     * empty values.
     */
    public static String readStringInfo(Context context, String key) {
        SharedPreferences shPre = context.getSharedPreferences(Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM,Context.MODE_PRIVATE);
        String value = shPre.getString(key, null);
        if (TextUtils.isEmpty(value)) {
        	value = null;
		}
        return value;
    }

    /**
     * The default applies only when the key is absent, and it too becomes null if empty. A stored
     * "" yields null rather than defaultValue, and a default of "" also yields null.
     */
    public static String readStringInfo(Context context,String key,String defaultValue) {
        SharedPreferences shPre = context.getSharedPreferences(Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM, Context.MODE_PRIVATE);
        String value = shPre.getString(key,defaultValue);
        if (TextUtils.isEmpty(value)) {
        	value = null;
		}
        return value;
    }

    /**
     * A missing key reads as 0, which cannot be told apart from a stored 0.
     */
    public static int readIntInfo(Context context,String key) {
        SharedPreferences shPre = context.getSharedPreferences(Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM, Context.MODE_PRIVATE);
        int value = shPre.getInt(key, 0);
        return value;
    }

    public static int readIntInfo(Context context,String key, int defaultvalue) {
        SharedPreferences shPre = context.getSharedPreferences(Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM, Context.MODE_PRIVATE);
        int value = shPre.getInt(key, defaultvalue);
        return value;
    }

    /**
     * A missing key reads as true, so a flag that was never saved counts as on. AboutAppActivity
     * relies on this for its Wi-Fi auto-download setting.
     */
    public static Boolean readBooleanInfo(Context context, String key){
        SharedPreferences shPre = context.getSharedPreferences(Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM, Context.MODE_PRIVATE);
        Boolean value = shPre.getBoolean(key, true);
        return value;
    }

    public static Boolean readBooleanInfo(Context context, String key, boolean defaultValue){
        SharedPreferences shPre = context.getSharedPreferences(Constant.SP_EDIT_KEY_OF_SP_FILE_NAEM,Context.MODE_PRIVATE);
        Boolean value = shPre.getBoolean(key, defaultValue);
        return value;
    }

    /**
     * 保存登陆用户信息
     */
    public static boolean saveUserInfo(Context context,String name,String pwd,int type){

        try {
            // This is a different file from the one used by the methods above, so clearing one
            // leaves the other intact.
            SharedPreferences sp = context.getSharedPreferences("ZalteRioQueryCarUserInfo",Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // For a type other than 3 or 2 the empty edit is still committed and the method still
            // returns true.
            if(type == 3){
                edit.putString("TbitCarGPSUserName", name);
                edit.putString("TbitCarGPSPassword", pwd);
            }else if(type == 2){
                edit.putString("TbitCarGPSTeamName", name);
                edit.putString("TbitCarGPSTeamPassword", pwd);
            }

            edit.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False is reached only when an exception was caught above.
        return false;

    }

	public static Map<String, String> getUserInfo(Context context,int type){
        try {
            String strName = null;
            String strPwd = null;

            SharedPreferences sp = context.getSharedPreferences("ZalteRioQueryCarUserInfo",Context.MODE_PRIVATE);
            if(type == 3){
                strName = sp.getString("TbitCarGPSUserName",null);
                strPwd = sp.getString("TbitCarGPSPassword", null);
            }else if(type == 2){
                strName = sp.getString("TbitCarGPSTeamName",null);
                strPwd = sp.getString("TbitCarGPSTeamPassword", null);
            }

            // Both values must be non-empty, otherwise null is returned. An unknown type leaves
            // both null and also returns null.
            if(TextUtils.isEmpty(strName) || TextUtils.isEmpty(strPwd)){
                return null;
            }
            // The map uses the same two keys for user and team entries, so callers read it the
            // same way whichever type they asked for.
            Map<String, String> map = new HashMap<String, String>();
            map.put("TbitCarGPSName", strName);
            map.put("TbitCarGPSPwd", strPwd);

            return map;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
}
