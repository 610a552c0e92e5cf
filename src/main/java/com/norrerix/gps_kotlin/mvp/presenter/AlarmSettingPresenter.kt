/*
 * Reads and toggles per-vehicle user permission flags through AlarmSettingModel and forwards the
 * results to the view. Both calls share one composite, which onStop disposes. After that, any
 * further request is cut off as soon as it subscribes.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import com.norrerix.gps_kotlin.mvp.contract.AlarmSettingContract
import com.norrerix.gps_kotlin.mvp.model.AlarmSettingModel
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class AlarmSettingPresenter(mView:AlarmSettingContract.View):AlarmSettingContract.Presenter{
    override fun onStart() {
    }

    private val compositeDisposable = CompositeDisposable()
    private val model = AlarmSettingModel()
    override var view: AlarmSettingContract.View = mView

    override fun onStop() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun setUserPermission(carId: Int, permissionType: Int, open: Boolean) {
        // Success is reported on completion, not on an emitted value. permissionType and open are
        // echoed back, so the view can update the matching setting without fetching again.
        model.setUserPermission(carId,permissionType,open)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onComplete = { view.onSetUserPermissionSuccess(permissionType,open) }
                )
    }

    override fun getUserPermission(carId: Int) {
        // Each emitted value is forwarded as it arrives; errors go to baseOnError with this view.
        model.getUserPermission(carId)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(
                        onError = RxUtil.baseOnError(view),
                        onNext = { view.onGetUserPermission(it) }
                )
    }
}
