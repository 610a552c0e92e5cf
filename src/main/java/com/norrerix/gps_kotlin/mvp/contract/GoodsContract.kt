/*
 * Covers buying goods for a car. getGoodsByBizNo lists Goods, and addIndent hands an order string
 * to onAddIndentSuccess, which is the kind of value pay expects. pay also needs an Activity and
 * reports success or failure, with a message, through onPayResult.
 */
package com.norrerix.gps_kotlin.mvp.contract

import android.app.Activity

import com.norrerix.gps_kotlin.base.BasePresenter
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.Goods

interface GoodsContract {

    interface View : BaseView<Presenter> {
        fun onGetGoodsSuccess(goodsList:List<Goods>)
        fun onAddIndentSuccess(order:String)
        fun onPayResult(success: Boolean, message:String)
    }

    interface Presenter : BasePresenter<View> {
        fun getGoodsByBizNo(bizNo:String, carId: Int)
        fun addIndent(goodsId:Int,carId:Int)
        fun pay(activity: Activity, order: String, showLoading: Boolean)
    }
}
