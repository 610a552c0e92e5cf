/*
 * applyServlet takes a car id and a list of image files. The view is told only of success, through
 * onApplyServletSuccess.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView

import java.io.File

interface ApplyServletContract {

    interface View:BaseView<Presenter>{
        fun onApplyServletSuccess()
    }

    interface Presenter:BasePresenter<View>{
        fun applyServlet(carId: Int, images: List<File>)
    }
}
