/*
 * The presenter turns a latitude and longitude into an address string. It passes that string to
 * onGetAddress together with the optional tag it was given.
 */
package com.norrerix.gps_kotlin.mvp.contract

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView

interface AddressContract {

    interface View : BaseView<Presenter> {
        fun onGetAddress(address:String,tag:Any?)
    }
    
    interface Presenter : BasePresenter<View> {
        fun getAddress(lat:Double, lng:Double, tag:Any? = null)
    }
}
