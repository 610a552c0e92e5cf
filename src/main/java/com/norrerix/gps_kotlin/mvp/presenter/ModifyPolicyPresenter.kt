/*
 * Reads and updates a car's policy through the PolicyModel object, and asks BizModel for two
 * business authorizations. Results go to the view. Each subscription goes through addToComposite
 * on one container that onStop disposes. That field is a val and onStart is empty, so the
 * container is never replaced after onStop.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.contract.ModifyPolicyContract
import com.norrerix.gps_kotlin.mvp.model.BizModel
import com.norrerix.gps_kotlin.mvp.model.PolicyModel
import com.norrerix.gps_kotlin.mvp.model.bean.XiaomaPolicy
import com.norrerix.gps_kotlin.network.NetworkErr
import com.norrerix.gps_kotlin.utils.ContextUtil
import com.norrerix.gps_kotlin.utils.RxUtil.addToComposite
import com.norrerix.gps_kotlin.utils.RxUtil.baseOnError

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class ModifyPolicyPresenter(override var view: ModifyPolicyContract.View) : ModifyPolicyContract.Presenter {

    private val compositeDisposable = CompositeDisposable()

    private val model = PolicyModel

    override fun onStart() {
    }

    override fun onStop() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    override fun updatePolicyInfo(xiaomaPolicy: XiaomaPolicy) {
        // Success is reported on completion only. The view gets back the same policy object it
        // passed in, not data from the server.
        model.updatePolicyInfo(xiaomaPolicy)?.doOnSubscribe(addToComposite(compositeDisposable))?.subscribeBy(onError = baseOnError(view), onComplete = {
            view.onUpdatePolicyInfoSuccess(xiaomaPolicy)
        })
    }

    /**
     * 根据车辆ID获取保单信息
     */
    override fun getPolicyByCarId(carId:Int) {
        // The error message is compared with the localized policy_not_exists text. If they match,
        // onPolicyNotExists runs first. baseOnError still runs for every error, whether it matched
        // or not.
        model.getPolicyByCarId(carId)?.doOnSubscribe(addToComposite(compositeDisposable))?.subscribeBy(onError = {
            if ((it as? NetworkErr)?.errMsg == ContextUtil.context.getString(R.string.policy_not_exists)) {
                view.onPolicyNotExists(carId)
            }
            baseOnError(view).invoke(it)
        }, onNext = {
            view.onPolicyLoaded(it)
        })
    }

    /**
     * 申请续保
     */
    override fun authorizeRenewalInsurance(carId: Int) {
        // The empty onError drops failures, so the view hears only about success and gets the
        // result's resultCode. The adjust request below works the same way.
        BizModel.authorizeBiz("XMKJ-XUBAO", carId).doOnSubscribe(addToComposite(compositeDisposable)).subscribeBy(onError = {}, onNext = {
            view.onAuthorizeRenewalInsuranceSuccess(it.resultCode)
        })
    }

    /**
     * 申请调整保额
     */
    override fun authorizeAdjustInsurance(carId: Int) {
        BizModel.authorizeBiz("XMKJ-TZBAOFEI", carId).doOnSubscribe(addToComposite(compositeDisposable)).subscribeBy(onError = {},onNext = {
            view.onAuthorizeAdjustInsuranceSuccess(it.resultCode)
        })
    }
}
