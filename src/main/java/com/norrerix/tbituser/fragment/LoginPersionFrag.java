/*
 * Holds the personal login form: user name, password, and check boxes for remembering the password
 * and for automatic login. onActivityCreated restores both check boxes from stored flags through
 * UtilsSharedPreferwnces. userInfoLogin, called from outside this fragment, writes the flags back
 * and stores the credentials when remember-password is ticked. initView fills the fields during
 * onCreateView, so userInfoLogin must not be called before the view exists.
 */
package com.norrerix.tbituser.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.UtilsSharedPreferwnces;
import com.norrerix.tbituser.bean.Constant;

/**
 * 个人登录页
 */

public class LoginPersionFrag extends Fragment {
    private CheckBox cb_markPwd;//记住密码
    private EditText et_userName;
    private EditText et_pwd;
    private CheckBox cb_autoLogin;
    /**
     * The inflated root, kept so initView can look up the child views.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_login_p, container, false);
        initView();
        return view;
    }

    private void initView() {
        cb_markPwd = (CheckBox) view.findViewById(R.id.cb_markPwd);
        cb_autoLogin = (CheckBox) view.findViewById(R.id.cb_autoLogin);
        et_userName = (EditText) view.findViewById(R.id.et_userName);
        et_pwd = (EditText) view.findViewById(R.id.et_userPwd);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The restore runs here because the views already exist and getActivity() is attached,
        // which the preference reads need.
        super.onActivityCreated(savedInstanceState);
        //回显记住密码开关
        Boolean isCheckPwd = UtilsSharedPreferwnces.readBooleanInfo(getActivity(), Constant.TBIT_USER_INFO_MARKPASSWORD_);
        cb_markPwd.setChecked(isCheckPwd);
        //回显自动登录开关
        Boolean isCheckAutoLog = UtilsSharedPreferwnces.readBooleanInfo(getActivity(), Constant.TBIT_USER_INFO_AUTOLOGIN_);
        cb_autoLogin.setChecked(isCheckAutoLog);
    }

    /**
     * 保存个人用户数据
     */
    public void userInfoLogin() {
        // When the box is unticked, nothing in this method clears credentials saved earlier. Only
        // the flag written below records the change.
        if (cb_markPwd.isChecked()) {//记住密码开关开启的时候
            // The text is not trimmed, so leading or trailing spaces are saved exactly as typed.
            String userName = et_userName.getText().toString();
            String pwd = et_pwd.getText().toString();
            // Credentials are saved only if both fields are non-empty.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
                UtilsSharedPreferwnces.saveUserInfo(getActivity(), userName, pwd, 0);
            }
        }
        // The two flags are saved either way, so a box the user unticked stays unticked.
        UtilsSharedPreferwnces.saveBoolean2file(getActivity(), Constant.TBIT_USER_INFO_AUTOLOGIN_, cb_autoLogin.isChecked());
        UtilsSharedPreferwnces.saveBoolean2file(getActivity(), Constant.TBIT_USER_INFO_MARKPASSWORD_, cb_markPwd.isChecked());
    }

}
