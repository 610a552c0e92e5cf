/*
 * The view adds no callbacks beyond BaseView, so sendCommand gives it no command-specific result.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.Command

interface CommandContract {

    interface View : BaseView<Presenter> {
    }

    interface Presenter : BasePresenter<View> {

        fun sendCommand(command: Command)
    }
}
