/*
 * Lets the user queue offline instructions for the focused car. On create, each command row is
 * wired to one shared dialog prefilled with an instruction name, and the presenter is asked for
 * the car's device code. The reply picks which command panel is visible. Confirming the dialog
 * sends the instruction with the car id through the presenter. On success a toast is shown and the
 * dialog is closed.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.contract.OfflineContract
import com.norrerix.gps_kotlin.mvp.model.bean.OfflineInstruction
import com.norrerix.gps_kotlin.mvp.presenter.OfflinePresenter
import com.norrerix.gps_kotlin.ui.dialog.OfflineCommandDialogFragment
import kotlinx.android.synthetic.main.activity_offline_command.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

class OfflineCommandctivity : BaseActivity(), OfflineContract.View{

    val presenter = OfflinePresenter(this)

    private val offlineCommandDialogTag = "OfflineCommandDialogTag"

    /**
     * Reuses a dialog that the fragment manager already holds under the tag, such as one restored
     * after recreation, and creates one otherwise, so every show and dismiss works on the same
     * instance.
     */
    private val offlineCommandDialog by lazy {
        supportFragmentManager.findFragmentByTag(offlineCommandDialogTag) as? OfflineCommandDialogFragment ?: OfflineCommandDialogFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_command)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onStop()
    }

    override fun onOfflineInsLoaded(offlineIns: List<OfflineInstruction>) {
    }

    override fun onDelOfflineInsSuccess() {
    }

    override fun onAddOfflineInsSuccess() {
        val msg = getString(R.string.instruction_add_success)
        showErrMsg(msg)
        // The isAdded check skips dismissing a dialog that is not attached, and
        // dismissAllowingStateLoss still dismisses after the activity state has been saved.
        if(offlineCommandDialog.isAdded) offlineCommandDialog.dismissAllowingStateLoss()
    }

    override fun onModifyOfflineInsSuccess() {
    }

    /**
     * Success messages also pass through here, so this is where the loading opened by
     * addOfflineIns or initView is closed.
     */
    override fun showErrMsg(message: String) {
        dismissLoading()
        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.show()
    }


    private fun initView() {
        toolbar_title.text = getString(R.string.remote_offline_ins)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener { finish() }
        tv_main_sim.onClick { showCommandDialog("USER") }
        tv_sub_sim.onClick { showCommandDialog("PHONE") }
        tv_alarm_sms.onClick { showCommandDialog("VIB") }
        tv_alarm_call.onClick { showCommandDialog("VIBCALL") }
        tv_alarm_pof.onClick { showCommandDialog("POF") }
        tv_xhkj.onClick { showCommandDialog("XHKJ") }
        tv_ddkj.onClick { showCommandDialog("DDKJ") }
        tv_alarm_nolog_sms.onClick { showCommandDialog("NOLOGSMS") }
        tv_alarm_unfold_sms.onClick { showCommandDialog("UNFOLDALARM") }
        tv_ksmode.onClick { showCommandDialog("KSMODE") }
        tv_outre_boot_times.onClick { showCommandDialog("OUTREBOOTTIMES") }
        tv_reboot_times.onClick { showCommandDialog("REBOOTTIMES") }
        // KQTRACE is the only row that passes paramType 2; every other row falls back to type 1.
        tv_kqtrace.onClick { showCommandDialog("KQTRACE", 2) }
        tv_gpskg.onClick { showCommandDialog("GPSKG") }
        // With no name, the dialog opens with both name and type editable.
        tv_more.onClick { showCommandDialog() }
        tv_record.onClick { startActivity<OfflineRecordActivity>() }
        // The listener is set on each onCreate, so a dialog restored by tag also reports to the
        // current activity.
        offlineCommandDialog.onConfirmListener = { addOfflineIns(it) }

        // With no focused car, no loading is shown and no device code is requested, so the panels
        // keep their layout visibility.
        Glob.focusedCarId?.let {
            showLoading(getString(R.string.please_wait), "", false)
            presenter.getDeviceCode(it)
        }
    }

    override fun onGetDeviceCodeSuccess(deviceCode: String) {
        dismissLoading()
        // "K5" and "NB-200" show the k5 panel. "K6" shows that same panel but hides two rows. Any
        // other code shows the normal panel.
        when(deviceCode){
            "K5","NB-200" -> {
                ll_command_normal.visibility = View.GONE
                ll_command_k5.visibility = View.VISIBLE
            }
            "K6" -> {
                ll_command_normal.visibility = View.GONE
                ll_command_k5.visibility = View.VISIBLE
                tv_alarm_unfold_sms.visibility = View.GONE
                tv_gpskg.visibility = View.GONE
            }
            else -> {
                ll_command_normal.visibility = View.VISIBLE
                ll_command_k5.visibility = View.GONE
            }
        }
    }

    /**
     * 显示添加指令的Dialog
     */
    private fun showCommandDialog(name: String? = null,paramType:Int? = null) {
        // Tracing the calls, showCommandDialog("KQTRACE", 2) gives type 2 with type and name
        // locked, while showCommandDialog() gives type 1 with both editable. Times is always 1 and
        // never editable.
        offlineCommandDialog.offlineInstruchion = OfflineInstruction(paramType = paramType ?: 1,paramName = name,paramTimes = 1)
        offlineCommandDialog.typeEditable = paramType == null
        offlineCommandDialog.timesEditable = false
        offlineCommandDialog.nameEditable = name == null
        // Showing a fragment that is already added would throw, so a second tap while the dialog
        // is open only updates its fields.
        if (!offlineCommandDialog.isAdded && !offlineCommandDialog.isResumed) {
            offlineCommandDialog.show(supportFragmentManager, offlineCommandDialogTag)
        }
    }

    /**
     * 添加离线指令
     */
    private fun addOfflineIns(offlineInstruchion: OfflineInstruction) {
        // On success, onAddOfflineInsSuccess closes this loading through showErrMsg.
        Glob.focusedCarId?.let {
            showLoading(getString(R.string.please_wait), "", false)
            // The focused car id goes in as carID on a copy. With no focused car, nothing is sent
            // and no loading is shown.
            presenter.addOfflineIns(offlineInstruchion.copy(carID = it))
        }
    }


}
