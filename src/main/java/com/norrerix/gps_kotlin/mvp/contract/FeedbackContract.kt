/*
 * submitFeedback takes a phone string and a description. The view is told only of success, through
 * onSubmitFeedbackSuccess.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView

interface FeedbackContract {

    interface View:BaseView<Presenter>{

        fun onSubmitFeedbackSuccess()
    }

    interface Presenter:BasePresenter<View>{
        fun submitFeedback(phone:String,describe:String)
    }
}
