/*
 * Forwards commands to a CommandManager and relays its outcome messages to the view; both success
 * and failure text are shown through showErrMsg.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.CommandManager
import com.norrerix.gps_kotlin.listener.OnCommandCallback
import com.norrerix.gps_kotlin.mvp.contract.CommandContract
import com.norrerix.gps_kotlin.mvp.model.bean.Command

/**
 * 功能：指令Presenter
 */
class CommandPresenter(override var view: CommandContract.View) : CommandContract.Presenter {

    var onCommandCallback: OnCommandCallback = object : OnCommandCallback {

        override fun onSucceed(msg: String) {
            this@CommandPresenter.view.showErrMsg(msg)
        }

        override fun onFailed(reason: String) {
            this@CommandPresenter.view.showErrMsg(reason)
        }

    }

    /**
     * Built on the first sendCommand with the callback held at that moment, so reassigning
     * onCommandCallback afterwards doesn't reach an existing manager.
     */
    private val commandManager: CommandManager by lazy {
        CommandManager(onCommandCallback)
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun sendCommand(command: Command) {
        this.commandManager.addCommand(command)
    }

}
