/*
 * Lists the offline instructions recorded for the focused car and lets the user view or delete
 * them. Loading starts in onCreate through OfflinePresenter, which reports back through the
 * OfflineContract.View callbacks; onOfflineInsLoaded refills the shared list the adapter draws
 * from. A tap opens a read-only command dialog, and a long press opens a confirmation dialog that
 * deletes the record. A successful delete or edit shows a toast and queries the list again.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast

import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.OfflineRecordAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.custom.RecyclerViewForEmpty
import com.norrerix.gps_kotlin.mvp.contract.OfflineContract
import com.norrerix.gps_kotlin.mvp.model.bean.OfflineInstruction
import com.norrerix.gps_kotlin.mvp.presenter.OfflinePresenter
import com.norrerix.gps_kotlin.ui.dialog.OfflineCommandDialogFragment
import com.norrerix.gps_kotlin.ui.dialog.TextDialogFragment
import kotlinx.android.synthetic.main.activity_offline_record.*
import kotlinx.android.synthetic.main.layout_no_arlam.view.*

class OfflineRecordActivity : BaseActivity(), OfflineContract.View {
    // The presenter gets this activity as its view, and onDestroy calls presenter.onStop once the
    // activity is being torn down.
    val presenter = OfflinePresenter(this)
    // The adapter holds this same list instance, so it is only ever cleared and refilled, never
    // reassigned.
    val offlineInstructions = mutableListOf<OfflineInstruction>()
    val adapter:OfflineRecordAdapter by lazy {
        OfflineRecordAdapter(this, offlineInstructions)
    }
    // The same tag is used to show the dialog and to find a restored copy of it.
    private val OfflineCommandDialogTag = "OfflineCommandDialogTag"
    // Reuse the dialog restored by the fragment manager, if any
    private val offlineCommandDialog:OfflineCommandDialogFragment by lazy {
        (supportFragmentManager.findFragmentByTag(OfflineCommandDialogTag)as? OfflineCommandDialogFragment) ?: OfflineCommandDialogFragment()
    }
    private val delDialog = TextDialogFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_record)
        initView()
        // initView runs first so the adapter and empty view are wired before any data arrives.
        queryOfflineIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onStop()
    }

    // Success messages also go through here, so every result path dismisses the loading indicator.
    override fun showErrMsg(message: String) {
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onAddOfflineInsSuccess() {

    }

    // After a delete the whole list is fetched again rather than removing the item locally.
    override fun onDelOfflineInsSuccess() {
        val text = getString(R.string.instruction_delete_succeed)
        showErrMsg(text)
        queryOfflineIns()
    }

    override fun onModifyOfflineInsSuccess() {
        val text = getString(R.string.instruction_edit_succeed)
        showErrMsg(text)
        // The dismiss happens only while the dialog is attached to the fragment manager.
        if (offlineCommandDialog.isAdded){
            offlineCommandDialog.dismissAllowingStateLoss()
        }
        queryOfflineIns()
    }

    override fun onGetDeviceCodeSuccess(deviceCode: String) {
    }

    override fun onOfflineInsLoaded(offlineIns: List<OfflineInstruction>) {
        dismissLoading()
        offlineInstructions.clear()
        offlineInstructions.addAll(offlineIns)
        adapter.notifyDataSetChanged()
    }
    private fun initView(){
        toolbar_title.text = getString(R.string.instruction_record)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        adapter.onItemClickListener = {
            onItemClick(it)
        }
        adapter.onItemLongClickListener = {
            onItemLongClick(it)
        }

        rcl_record.layoutManager = LinearLayoutManager(this)
        rcl_record.adapter = adapter

        // Passing false with the RecyclerView as parent gives the layout its parameters without
        // attaching it; attachment is left to setEmptyView.
        val emptyView = layoutInflater.inflate(R.layout.layout_no_arlam, findViewById<RecyclerViewForEmpty>(R.id.rcl_record), false)
        emptyView.text_empty.text = getString(R.string.instruction_empty_list)
        rcl_record.setEmptyView(emptyView)

        offlineCommandDialog.onConfirmListener = {
            modifyOfflineIns(it)
        }

    }
    // All three editable flags are cleared, so a tap opens the dialog for viewing only. The
    // isAdded and isResumed check keeps rapid taps from showing it twice.
    private fun onItemClick(offlineInstruction: OfflineInstruction) {
        offlineCommandDialog.offlineInstruchion = offlineInstruction
        offlineCommandDialog.typeEditable = false
        offlineCommandDialog.timesEditable = false
        offlineCommandDialog.nameEditable = false
        if (!offlineCommandDialog.isAdded && !offlineCommandDialog.isResumed){
            offlineCommandDialog.show(supportFragmentManager, OfflineCommandDialogTag)
        }
    }

    // Returning true consumes the long press. The confirm lambda captures this row's instruction,
    // and a null recordID is sent as 0.
    private fun onItemLongClick(offlineInstruction:OfflineInstruction):Boolean{
        delDialog.title = getString(R.string.dialog_tip)
        delDialog.message = getString(R.string.instruction_delete_tip)
        delDialog.onConfirmListener = {
            delDialog.dismissAllowingStateLoss()
            delOfflineIns(offlineInstruction.recordID?:0)
        }
        if (!delDialog.isAdded && !delDialog.isResumed){
            delDialog.show(supportFragmentManager, null)
        }
        return true
    }

    private fun modifyOfflineIns(offlineInstruction: OfflineInstruction){
        presenter.modifyOfflineIns(offlineInstruction)
    }

    private fun delOfflineIns(recordId:Int) {
        // Without a focused car the delete is dropped silently, even though the car id itself is
        // not passed on.
        Glob.focusedCarId ?: return
        presenter.delOfflineIns(recordId)
    }

    private fun queryOfflineIns(){
        // With no focused car nothing is queried and no loading indicator appears.
        val focusedCarId = Glob.focusedCarId ?: return
        val carId = focusedCarId.toInt()
        showLoading(getString(R.string.please_wait), "", false)
        presenter.queryOfflineIns(carId)
    }

}
