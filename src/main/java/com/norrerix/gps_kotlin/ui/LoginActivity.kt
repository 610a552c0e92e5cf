/*
 * Drives the login screen. It fills the username and password fields from the most recent saved
 * record in Glob.usersRecord and keeps the two checkboxes consistent. Credentials go to
 * LoginPresenter only from inside PermissionFragment's request callback. The presenter answers
 * through the LoginContract.View callbacks: onLoggedIn saves the record (except in experience
 * mode), sets Glob.monitorCars and opens MainActivity or ListActivity. A RecordWindow drop-down
 * picks another saved account, a server dialog changes the Retrofit base URL, and the companion
 * functions bring this activity to the top of a cleared task.
 */
package com.norrerix.gps_kotlin.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.norrerix.bleaccount.util.gson
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.custom.RecordWindow
import com.norrerix.gps_kotlin.listener.OnItemClickListener
import com.norrerix.gps_kotlin.mvp.contract.LoginContract
import com.norrerix.gps_kotlin.mvp.model.PushModel
import com.norrerix.gps_kotlin.mvp.model.bean.Server
import com.norrerix.gps_kotlin.mvp.model.bean.UserInfo
import com.norrerix.gps_kotlin.mvp.presenter.LoginPresenter
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.ui.dialog.ServersDialogFragment
import com.norrerix.gps_kotlin.ui.fragment.PermissionFragment
import com.norrerix.gps_kotlin.utils.SpUtil
import com.norrerix.gps_kotlin.utils.fullScreen
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

class LoginActivity : BaseActivity(), LoginContract.View {

    private val presenter = LoginPresenter(this)
    private var showRecord = false
    /**
     * Starts true, so auto-login stays off unless a fresh onCreate reads the RELOGIN extra as
     * false. On state restore it keeps true, and checkAutoLogin then does nothing.
     */
    private var relogin = true

    private val usersRecord: ArrayList<UserInfo>
        get() = Glob.usersRecord

    /**
     * Built lazily on the first arrow click because its width is edit_username.width, which is
     * only known after layout. The dismiss listener clicks image_record, so the arrow icon and
     * showRecord flip back however the window closes.
     */
    private val recordWindow: RecordWindow by lazy {
        RecordWindow(this, edit_username.width, ViewGroup.LayoutParams.WRAP_CONTENT, usersRecord).apply {
            // 下拉框消失的监听
            setOnDismissListener { image_record.performClick() }
            // 下拉框点击的监听
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // The position indexes usersRecord directly, the same list the window was
                    // built with.
                    val userInfo = usersRecord[position]
                    loadUserInfo(userInfo)
                    dismiss()
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullScreen()
        setContentView(R.layout.activity_login)
        if (savedInstanceState == null) {
            // A null intent or a missing extra both give false, which allows auto-login.
            relogin = intent?.getBooleanExtra(RELOGIN, false) ?: false
        }
        // Runs on every arrival at this screen; errors are swallowed, and a null result means
        // nothing is subscribed.
        PushModel.unbindPush()
                ?.subscribeBy (
                        onError = {}
                )
        Glob.realAlarms.clear()

        // Index 0 holds the most recently saved account because saveUserConfig inserts there.
        // checkAutoLogin must follow loadUserInfo, since it reads the checkbox that loadUserInfo
        // sets.
        if (usersRecord.isNotEmpty()) {
            loadUserInfo(usersRecord[0])
            checkAutoLogin()
        }
        // Together with the next listener, this keeps the rule that auto-login implies
        // remember-password. Neither listener loops, because each one acts in only one direction.
        checkbox_auto_login.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                checkbox_remember_pwd.isChecked = true
            }
        }
        checkbox_remember_pwd.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                checkbox_auto_login.isChecked = false
            }
        }
        button_login.onClick { onLoginClick() }
        text_servers.onClick { presenter.obtainServerList() }
        // The true branch only resets the icon, because a closing window reaches it through its
        // dismiss listener.
        image_record.onClick {
            if (usersRecord.isNotEmpty()) {
                if (showRecord) {
                    image_record.setImageResource(R.drawable.ic_keyboard_arrow_down)
                } else {
                    image_record.setImageResource(R.drawable.ic_keyboard_arrow_up)
                    recordWindow.notifyRecordUpdate()
                    recordWindow.showAsDropDown(edit_username, 0, 40)
                }
                showRecord = !showRecord
            }
        }
        // Passes isExperience as true, so onLoggedIn stores no account record for this login.
        text_visitor.onClick { login("100000003", "123456", true) }

        val permissionFragment = supportFragmentManager.findFragmentById(R.id.fragment_permission) as PermissionFragment
        // The empty callback only asks for permissions up front.
        permissionFragment.requestPermission { }

        // expand image's touch area
        setTouchDelegate(image_record, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt())
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PushModel.unbindPush()
                ?.subscribeBy (
                        onError = {}
                )
        // Reached when start, reLogin or exit reuses this instance. It reloads the newest record
        // or blanks the fields, and it does not auto-login.
        val info = usersRecord.getOrNull(0)
        loadUserInfo(info ?: UserInfo("", "", false, false))
        if (intent?.getBooleanExtra(EXIT, false) == true) {
            finish()
        }
    }

    private fun checkAutoLogin() {
        if (!relogin && checkbox_auto_login.isChecked) {
            onLoginClick()
        }
    }

    private fun onLoginClick() {
        // The check uses untrimmed text, so input of only spaces passes it and is then sent as an
        // empty string.
        if (!checkValid()) {
            val message = getString(R.string.login_not_null)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        } else {
            val username = edit_username.text.toString().trim()
            val password = edit_password.text.toString().trim()
            login(username, password)
        }
    }

    private fun login(name: String, password: String, isExperience: Boolean = false) {
        val permissionFragment = supportFragmentManager.findFragmentById(R.id.fragment_permission) as PermissionFragment

        // The spinner and presenter.login run only inside the callback given to requestPermission.
        permissionFragment.requestPermission {
            showLoading(getString(R.string.login_ing), "", false)
            presenter.login(name, password, isExperience)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onStop()
    }

    private fun checkValid(): Boolean {
        return edit_username.text.isNotEmpty() && edit_password.text.isNotEmpty()
    }

    internal fun loadUserInfo(userInfo: UserInfo) {
        // autoLogin forces remember-password on, matching the checkbox rule. The password is
        // filled only when rememberPwd is set, and each cursor is moved to the end of its text.
        checkbox_remember_pwd.isChecked = if (userInfo.autoLogin) true else userInfo.rememberPwd
        checkbox_auto_login.isChecked = userInfo.autoLogin
        edit_username.setText(userInfo.username)
        edit_username.setSelection(edit_username.length())
        edit_password.setText(if (userInfo.rememberPwd) userInfo.password else "")
        edit_password.setSelection(edit_password.length())
    }

    override fun showErrMsg(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        dismissLoading()
    }

    override fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onLoggedIn(type: Int, isExperience: Boolean) {
        Log.i("ddd", "onLoggedIn" + type)
        Glob.isLogin = true
        dismissLoading()
        if (!isExperience) {
            saveUserConfig()
        }
        // The elvis operator binds tighter than >, so a null teamAndCar gives 0 > 1, which is
        // false. That case takes the single-car branch unless type is 2.
        if (type == 2 || Glob.teamAndCar?.cars?.size ?: 0 > 1) {
            if (SpUtil.getInstance(this).findBoolean("save_monitor_cars")) {
                // Maps the first record's saved car ids through carsMap, dropping unknown ids and
                // out-of-service cars. After a normal login, that record is the current user's.
                // When the flag is off, monitorCars keeps its earlier value.
                Glob.monitorCars = usersRecord.firstOrNull()?.monitorCars?.mapNotNull { Glob.carsMap[it] }
                                ?.filter { !it.isOutOfService() }
                        ?: listOf()
            }
            if (Glob.monitorCars.isNotEmpty()) {
                startActivity<MainActivity>(MainActivity.EXTRA_TYPE to type, MainActivity.EXTRA_EXPERIENCE to isExperience)
            } else {
                startActivity<ListActivity>(ListActivity.EXTRA_TYPE to type, ListActivity.EXTRA_EXPERIENCE to isExperience)
            }
        } else {
            // Picks the first in-service car, or an empty list. MainActivity opens either way.
            Glob.monitorCars = Glob.teamAndCar?.cars
                    ?.firstOrNull { !it.isOutOfService() }
                    ?.let { listOf(it) }
                    ?: listOf()
            startActivity<MainActivity>(MainActivity.EXTRA_TYPE to type, MainActivity.EXTRA_EXPERIENCE to isExperience)
        }
    }

    private fun saveUserConfig() {
        if (checkValid()) {
            val username = edit_username.text.toString().trim()
            val password = edit_password.text.toString().trim()
            val rememberPwd = checkbox_remember_pwd.isChecked
            val autoLogin = checkbox_auto_login.isChecked
            // The password is kept only when remember-password is checked.
            val userInfo = UserInfo(username, if (rememberPwd) password else "", rememberPwd, autoLogin)
            // Removes the first record with the same username and carries over its monitorCars.
            // The new record then goes to the front, so the list stays most-recent-first. Example:
            // records [A, B], logging in as B gives [B, A].
            with(usersRecord.iterator()) {
                var c: UserInfo
                while (hasNext()) {
                    c = next()
                    if (c.username == edit_username.text.toString().trim()) {
                        userInfo.monitorCars = c.monitorCars
                        remove()
                        break
                    }
                }
            }
            usersRecord.add(0, userInfo)
            // Writes the whole list as JSON on the IO scheduler, keeping disk work off the main
            // thread.
            Observable.just(1)
                    .observeOn(Schedulers.io())
                    .subscribeBy (
                            onNext = { SpUtil.getInstance(this).saveOrUpdate("lrl_user_list", gson.toJson(usersRecord)) }
                    )

        }
    }

    override fun onNotLoggedIn() {

    }

    override fun onServerListLoaded(servers: ArrayList<Server>) {
        val serversDialog = ServersDialogFragment.newInstance(servers)
        serversDialog.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // An out-of-range position is ignored. A valid pick sets the base URL for later
                // requests and closes the dialog.
                servers.getOrNull(position)?.let {
                    RetrofitClient.setBaseUrl(it.host)
                    serversDialog.dismissAllowingStateLoss()
                }
            }
        })
        serversDialog.show(supportFragmentManager, null)
    }

    /**
     * Make touch area larger
     */
    fun setTouchDelegate(view: View, expandTouchWidth: Int) {
        // Posted so the hit rect is read after layout. The rect is in parent coordinates, grown by
        // expandTouchWidth pixels on each side and set as the parent's touchDelegate. Example:
        // 10dp at density 3 gives 30 px, so a 48-pixel icon becomes a 108-pixel target.
        val parentView = view.parent as View
        parentView.post {
            val rect = Rect()
            view.getHitRect(rect)

            rect.top -= expandTouchWidth
            rect.bottom += expandTouchWidth
            rect.left -= expandTouchWidth
            rect.right += expandTouchWidth
            parentView.touchDelegate = TouchDelegate(rect, view)
        }
    }


    companion object {
        private val RELOGIN = "relogin"
        private val EXIT = "exit"

        /**
         * NEW_TASK allows a non-activity context. CLEAR_TOP finishes the activities above an
         * existing LoginActivity, and SINGLE_TOP routes the intent to onNewIntent instead of
         * creating a new instance.
         */
        fun start(context: Context) {
            Glob.isLogin = false
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }

        fun reLogin(context: Context) {
            Glob.isLogin = false
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // The extra is read only in onCreate, so it matters only when a new instance is
            // created.
            intent.putExtra(RELOGIN, true)
            context.startActivity(intent)
        }

        fun exit(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // onNewIntent finishes the activity when this extra is true, after CLEAR_TOP has
            // removed the screens above it.
            intent.putExtra(EXIT, true)
            context.startActivity(intent)
        }
    }
}
