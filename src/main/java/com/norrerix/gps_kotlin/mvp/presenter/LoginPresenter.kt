/*
 * Runs the login flow. login signs in through LoginModel and keeps each value it emits in type.
 * When login completes, it goes on to obtainData, which fetches team and car data. obtainData
 * either shows a message telling the user to pick another car, or tells the view the user is
 * logged in, passing the stored type. obtainServerList runs on its own and hands the server list
 * to the view. Every subscription is added to one CompositeDisposable, which onStop disposes.
 */
package com.norrerix.gps_kotlin.mvp.presenter

import android.util.Log

import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.contract.LoginContract
import com.norrerix.gps_kotlin.mvp.model.LoginModel
import com.norrerix.gps_kotlin.mvp.model.bean.Server
import com.norrerix.gps_kotlin.network.NetworkErr
import com.norrerix.gps_kotlin.utils.RxUtil

import io.reactivex.disposables.CompositeDisposable

class LoginPresenter(override var view: LoginContract.View) : LoginContract.Presenter {

    override fun onStart() {
    }

    override fun onStop() {
        if(!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    val model = LoginModel
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds the last value emitted by login. It stays 3 if login completes without emitting, and
     * is then passed as-is to onLoggedIn.
     */
    private var type: Int = 3

    override fun login(name: String, pwd: String, isExperience: Boolean) {
        model.login(name, pwd, isExperience)
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribe({
                    type = it
                }, {
                    // A NetworkErr shows its own message unless that message equals the
                    // auth_expired string. That case, and any other kind of error, shows the
                    // generic network_error text instead.
                    if(it is NetworkErr && it.errMsg != GApplication.context.getString(R.string.auth_expired)) view.showErrMsg(it.errMsg)
                    else view.showErrMsg(GApplication.context.getString(R.string.network_error))
                }, {
                    Log.i("ddd", "login completed")
                    // Team and car data are only requested from the completion callback, so a
                    // login that errors never reaches obtainData.
                    obtainData(isExperience)
                })
    }

    override fun obtainServerList() {
        model.obtainServerList()?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribe({
                    view.onServerListLoaded(it as ArrayList<Server>)
                }, RxUtil.baseOnError(view))
    }

    override fun obtainData(isExperience: Boolean) {
        model.getTeamCarData()?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribe({
                    Log.i("ddd teamandcar", it.toString())
                    // all returns true on an empty list, so a team with no cars also gets the
                    // select-other-car message instead of logging in.
                    if (it.cars.all { car -> car.isOutOfService() }) view.showErrMsg(GApplication.context.getString(R.string.please_select_other_car))
                    else view.onLoggedIn(type, isExperience)
                }, RxUtil.baseOnError(view))
    }
}
