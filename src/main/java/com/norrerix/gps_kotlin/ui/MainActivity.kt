/*
 * Main screen that shows three pages (map, alarms, me) in a pager without swiping, switched by a
 * bottom radio group, with a badge counting new alarms. Event-bus messages for commands, real-time
 * alarm updates and push client id changes arrive through the @Receive methods and go on to
 * MainPresenter, whose callbacks come back here as toasts and dialogs. presenter.onStart in
 * onCreate pairs with presenter.onStop in onDestroy. The out-of-service and business-expiry
 * prompts run only on a fresh creation, and the version check runs only while
 * Glob.autoCheckVersion is set.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import android.support.v7.app.AlertDialog

import com.lorsalix.apollo.core.annotations.Receive
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.MyAdapter
import com.norrerix.gps_kotlin.base.BaseMapFragment
import com.norrerix.gps_kotlin.config.Config
import com.norrerix.gps_kotlin.custom.NoSlideViewPager
import com.norrerix.gps_kotlin.custom.badgeview.Badge
import com.norrerix.gps_kotlin.custom.badgeview.QBadgeView
import com.norrerix.gps_kotlin.map.factory.MapClientProvider
import com.norrerix.gps_kotlin.mvp.contract.MainContract
import com.norrerix.gps_kotlin.mvp.model.BizModel
import com.norrerix.gps_kotlin.mvp.model.bean.BizExpireItem
import com.norrerix.gps_kotlin.mvp.model.bean.Command
import com.norrerix.gps_kotlin.mvp.presenter.MainPresenter
import com.norrerix.gps_kotlin.network.Host
import com.norrerix.gps_kotlin.push.factory.PushClientProvider
import com.norrerix.gps_kotlin.ui.fragment.AlarmFragment
import com.norrerix.gps_kotlin.ui.fragment.MeFragment
import com.norrerix.gps_kotlin.update.UpdateActivity
import com.norrerix.gps_kotlin.utils.DefaultLocalLoader
import com.norrerix.gps_kotlin.utils.bindExtra

import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity

class MainActivity : UpdateActivity(), MainContract.View {

    /**
     * Time of the back press that last showed the quit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private var exitTime: Long = 0
    private lateinit var mapFragment: BaseMapFragment
    private lateinit var alarmFragment: AlarmFragment
    private lateinit var meFragment: MeFragment
    private lateinit var pagerAdapter: MyAdapter
    private lateinit var fragments: List<Fragment>
    /**
     * Created at the end of initView and always used through ?., so any call that comes before
     * that is skipped.
     */
    private var badge: Badge? = null

    /**
     * Value 3 of this extra enables push binding and the out-of-service dialog.
     */
    private val type: Int by bindExtra(EXTRA_TYPE)
    private val isExperience: Boolean by bindExtra(EXTRA_EXPERIENCE)
    private val presenter = MainPresenter(this)

    // 上次显示过期提醒弹窗时间
    private var showExpireItemTime by DefaultLocalLoader("SHOW_EXPIRE_ITEM_TIME", { 0L })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initView()
        presenter.onStart()
        // Called directly so that a client id already known at startup is bound without waiting
        // for a "client_id_update" event.
        onClientIdUpdate()
        // Recreation after a configuration change passes saved state, so these prompts are not
        // shown again.
        if (savedInstanceState == null) {
            showOutOfServiceDialogIfNeed()
            checkPolicyExistsIfNeed()
            getBizExpireItemsIfNeed()
        }
        if (Glob.autoCheckVersion) {
            checkVersion()
            // Cleared so that later instances in the same process skip the automatic version
            // check.
            Glob.autoCheckVersion = false
        }
    }

    override fun onStart() {
        super.onStart()
        // Asks for a fresh location each time the screen becomes visible.
        presenter.updateLocationNow()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onStop()
    }

    private fun initView() {

        mapFragment = MapClientProvider.mapClient.createMapFragment(type, isExperience) as BaseMapFragment
        alarmFragment = AlarmFragment.newInstance()
        meFragment = MeFragment.newInstance(type)
        fragments = listOf(mapFragment, alarmFragment, meFragment)
        pagerAdapter = MyAdapter(supportFragmentManager, fragments)
        // With only three pages, a limit of 3 keeps every fragment alive while the tabs are
        // switched.
        noSlideViewPager.setOffscreenPageLimit(3)
        noSlideViewPager.setAdapter(pagerAdapter)

        // Set before the listener is attached, so it does not trigger a page change. The pager
        // already starts on item 0.
        radio_button_main.isChecked = true
        radioGroup_bottom.setOnCheckedChangeListener { _, checiked ->
            when (checiked) {

                R.id.radio_button_alarm -> {
                    // Opening the alarm tab resets the unread count.
                    badge?.setBadgeNumber(0)
                    // Passing false switches pages without the scroll animation.
                    noSlideViewPager.setCurrentItem(1, false)
                }

                R.id.radio_button_main -> {
                    noSlideViewPager.setCurrentItem(0, false)
                }
                R.id.radio_button_me -> {
                    noSlideViewPager.setCurrentItem(2, false)
                }
            }
        }
        badge = QBadgeView(this)
                .bindTarget(radioGroup_bottom)
                .setBadgeGravity(Gravity.TOP or Gravity.CENTER)
                .setGravityOffset(15f, 5f, true)
    }

    override fun onIsLatestVersion() {

    }

    override fun onBackPressed() {
        // Two presses 1500 ms apart exit. Two presses 2500 ms apart show the toast again and
        // restart the timer.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, R.string.quit_double_check_tips, Toast.LENGTH_SHORT).show()
            exitTime = System.currentTimeMillis()
        } else {
            // On a second press within 2 s, this calls LoginActivity.exit and then closes this
            // screen.
            LoginActivity.exit(this)
            finish()
        }
    }

    @Receive("command")
    fun onReceivedCommand(command: Command) {
        Log.i("ddd","received command"+command.toString())
        // A set-defence command first needs the device code to decide whether to ask for
        // confirmation. Any other command is sent at once.
        if (isSetDefenceCommand(command))
            presenter.getDeviceCode(command)
        else
            presenter.sendCommand(command)
    }

    override fun onGetDeviceCodeSuccess(deviceCode: String, command: Command) {
        // K5 and K6 devices get a tip dialog before arming. Every other device code sends the
        // command directly.
        if ("K5" == deviceCode || "K6" == deviceCode) {
            showK5K6SetDefenceTipDialog(command)
        } else {
            presenter.sendCommand(command)
        }
    }

    private fun showK5K6SetDefenceTipDialog(command: Command) {
        // The command is sent only on the positive button. Cancel drops it.
        AlertDialog.Builder(this)
                .setTitle(R.string.dialog_tip)
                .setMessage(getString(R.string.k5_set_defence_tip))
                .setPositiveButton(getString(R.string.ok), { _, _ ->
                    presenter.sendCommand(command)
                })
                .setNegativeButton(getString(R.string.cancel), { _, _ ->
                })
                .show()
    }

    /**
     * Matches only name "0", value "1" and type 2. The literals are on the left, so these
     * comparisons are null-safe.
     */
    private fun isSetDefenceCommand(command: Command) = "0" == command.name &&
            "1" == command.value &&
            2 == command.type

    @Receive("real_alarms_update")
    fun onReceivedRealAlarmsUpdate(updateSize: Int) {
        // Adds to the current count. For example, 3 shown plus an update of 2 gives 5.
        badge?.let { it.setBadgeNumber(it.getBadgeNumber() + updateSize) }
    }

    @Receive("client_id_update")
    fun onClientIdUpdate() {
        // Only type 3 binds push. A null or empty client id is ignored until a later event brings
        // one.
        if (type == 3) {
            val clientId = PushClientProvider.pushClient.clientId
            clientId?.takeIf { it.isNotEmpty() }?.let {
                presenter.bindPush(it)
            }
        }
    }

    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_EXPERIENCE = "isExperience"
        /**
         * Seven days in milliseconds, which is 604,800,000.
         */
        private const val MIN_SHOW_BIZ_EXPIRE_INTERVAL = 7 * 24 * 60 * 60 * 1000L
    }

    override fun showErrMsg(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onRemoteMsgReceived(msg: String) {

    }

    override fun onAlarmReceived() {

    }

    override fun onCarStatusChanged() {

    }

    private fun showOutOfServiceDialogIfNeed() {
        // Shown only for type 3 when Host.isFromChina() is true.
        if (type != 3 || !Host.isFromChina()) return
        // If teamAndCar or its cars list is null, or no car matches, no dialog appears. Otherwise
        // the dialog reports how many cars matched.
        Glob.teamAndCar?.cars?.filter {
            it.isAlmostOutOfService()
        }?.let {
            if (it.isNotEmpty()) showOutOfServiceDialog(it.size)
        }
    }

    private fun showOutOfServiceDialog(almostOutOfServiceCount: Int) {
        val message = getString(R.string.out_of_service_hint, almostOutOfServiceCount)
        // Not cancelable, so the user must choose one of the buttons.
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.dialog_tip)
                .setMessage(message)
                .setPositiveButton(R.string.look_now, { _, _ ->
                    startActivity<ServiceTimeActivity>()
                })
                .setNegativeButton(R.string.cancel, { d, _ ->
                    d.dismiss()
                })
                .show()
    }

    private fun checkPolicyExistsIfNeed() {}

    override fun onPolicyNotExists(carId: Int) {
        // The carId from the presenter is carried through to the policy screen.
        showPolicyNotExistsDialog(carId)
    }

    private fun showPolicyNotExistsDialog(carId: Int) {
        val message = getString(R.string.policy_not_exists_hint)
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.dialog_tip)
                .setMessage(message)
                .setPositiveButton(R.string.goto_policy, { _, _ ->
                    Config.getIARoute().startCarPolicyActivity(this, type, carId)
                })
                .setNegativeButton(R.string.cancel, { d, _ ->
                    d.dismiss()
                })
                .show()
    }

    private fun getBizExpireItemsIfNeed() {
        // Skipped entirely when BizModel.authorizeBiz() is false.
        if (!BizModel.authorizeBiz()) return
        val showInterval = System.currentTimeMillis() - showExpireItemTime
        // Fetches when the last showing was at least 7 days ago, or when the interval is zero or
        // negative. A default of 0 gives a huge interval, so it fetches. A showing 3 days ago
        // falls inside the range, so it skips. A clock set backwards gives a negative interval, so
        // it fetches.
        if (showInterval !in 1 until MIN_SHOW_BIZ_EXPIRE_INTERVAL) {
            presenter.getBizExpireItems()
        }
    }

    override fun onGetBizExpireItemsSuccess(items: List<BizExpireItem>) {
        if (items.isNotEmpty()) {
            // Recorded only when there is something to show, so an empty result does not delay the
            // next check by 7 days.
            showExpireItemTime = System.currentTimeMillis()
            showBizExpireItemsDialog(items)
        }
    }

    private fun showBizExpireItemsDialog(items: List<BizExpireItem>) {
        // The message is formatted with the number of expiring items, and the full list goes to
        // BizExpireItemActivity.
        val message = getString(R.string.biz_expire_tip, items.size)
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.dialog_tip)
                .setMessage(message)
                .setPositiveButton(R.string.look_now, { _, _ ->
                    BizExpireItemActivity.start(this, items)
                })
                .setNegativeButton(R.string.cancel, { d, _ ->
                    d.dismiss()
                })
                .show()
    }
}
