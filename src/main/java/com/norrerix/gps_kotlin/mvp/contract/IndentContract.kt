/*
 * onLoadIndentSuccess receives a list of Indent and a lastLoaded flag. loadIndent takes no
 * arguments, so any position kept between calls must live in the presenter.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.Indent

interface IndentContract {

    interface View: BaseView<Presenter>{
        fun onLoadIndentSuccess(indents:List<Indent>,lastLoaded:Boolean)
    }

    interface Presenter:BasePresenter<View>{
        fun loadIndent()
    }
}
