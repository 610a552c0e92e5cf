package com.norrerix.gps_kotlin.utils

import android.content.Context
import com.norrerix.bleaccount.util.gson
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.mvp.model.bean.UserInfo

/**
 * Carries the logins that the previous version of the app saved into this version's user list,
 * once, while that list is still empty.
 */
object PreVersionCompat {

    private const val PRE_VERSION_SP = "ZalteRioQueryCarUserInfo"

    fun loadPreVersinoConfigIfNeed(context: Context) {
        if (Glob.usersRecord.isNotEmpty()) return
        val sp = context.getSharedPreferences(PRE_VERSION_SP, Context.MODE_PRIVATE)
        listOf("TbitCarGPSUserName" to "TbitCarGPSPassword", "TbitCarGPSTeamName" to "TbitCarGPSTeamPassword").forEach {
            val name = sp.getString(it.first, null)
            val password = sp.getString(it.second, null)
            if (!name.isNullOrEmpty() && !password.isNullOrEmpty()) {
                Glob.usersRecord.add(UserInfo(name, password, true, false))
            }
        }
        if (Glob.usersRecord.isNotEmpty()) {
            SpUtil.getInstance(context).saveOrUpdate("lrl_user_list", gson.toJson(Glob.usersRecord))
        }
    }
}
