/*
 * Lets the user fill in a parameter name and value and sends them as a command for the focused
 * car. Tapping a cell in the four-column grid fills the name field and the help text. The toolbar
 * send action checks that both fields are non-empty, then calls the presenter while a loading
 * dialog is shown. Success and failure reports both come back through showErrMsg, which closes the
 * dialog and shows the message as a toast.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Menu
import android.widget.Toast
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.SetParamMoreAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.listener.OnCommandCallback
import com.norrerix.gps_kotlin.mvp.contract.CommandContract
import com.norrerix.gps_kotlin.mvp.model.bean.Command
import com.norrerix.gps_kotlin.mvp.presenter.CommandPresenter
import kotlinx.android.synthetic.main.activity_set_param_more.*

class SetParamMoreActivity : BaseActivity(), CommandContract.View,OnCommandCallback {

    // The activity is registered as the presenter's command callback, so onSucceed and onFailed
    // arrive here.
    val presenter = CommandPresenter(this).apply {
        onCommandCallback = this@SetParamMoreActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_param_more)
        initView()
    }



    private fun initView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.remote_set_paras)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Returns true for every item, so any menu click is treated as handled.
        toolbar.setOnMenuItemClickListener { item ->
            when(item.itemId){
                R.id.action_send ->{
                    onSendClick()
                }
            }
            true
        }

        val adapter = SetParamMoreAdapter(this)
        // A grid tap overwrites the name and help text but leaves the value field unchanged.
        adapter.onItemClickListener = { paramName, paramHelp ->
            edit_name.setText(paramName)
            tv_help.text = paramHelp
        }
        rcv_names.layoutManager = GridLayoutManager(this,4)
        rcv_names.adapter = adapter

    }

    private fun onSendClick() {
        // A null field becomes an empty string, so the emptiness checks below also reject
        // whitespace-only input.
        val name = edit_name.text?.toString()?.trim() ?: ""
        val value = edit_value.text?.toString()?.trim() ?: ""
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this,getString(R.string.param_name_nonnull),Toast.LENGTH_SHORT).show()
            return
        }
        if(TextUtils.isEmpty(value)){
            Toast.makeText(this,getString(R.string.param_value_nonnull),Toast.LENGTH_SHORT).show()
            return
        }
        sendCommand(name, value)
    }

    private fun sendCommand(commandName: String, commandValue: String) {
        val carId = Glob.focusedCarId
        // With no focused car, nothing is sent and no message is shown.
        if (carId != null) {
            showLoading(getString(R.string.please_wait),"", false)
            presenter.sendCommand(Command(carId, 1, commandName, commandValue))
        }
    }


    // This is the single exit for both outcomes; it dismisses the dialog opened in sendCommand.
    override fun showErrMsg(message: String) {
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onSucceed(msg: String) {
        showErrMsg(msg)
    }

    override fun onFailed(reason: String) {
        showErrMsg(reason)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.send_menu, menu)
        return true
    }
}
