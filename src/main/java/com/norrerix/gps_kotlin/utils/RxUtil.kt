package com.norrerix.gps_kotlin.utils

import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseView
import com.norrerix.gps_kotlin.mvp.model.bean.GResponse
import com.norrerix.gps_kotlin.network.NetworkErr
import com.norrerix.gps_kotlin.network.NetworkMapper
import com.norrerix.gps_kotlin.ui.LoginActivity
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object RxUtil {

    /**
     * Unwraps the platform's reply: its result on success, a NetworkErr with its desc otherwise.
     */
    fun <T> requestNetwork(observable: Observable<GResponse<T>>): Observable<T> =
            observable.flatMap(NetworkMapper<T>())

    /**
     * Work runs on the io scheduler, results arrive on the main thread.
     */
    fun <T> applySchedulers(): ObservableTransformer<T, T> = ObservableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun addToComposite(compositeDisposable: CompositeDisposable): Consumer<Disposable> =
            Consumer { compositeDisposable.add(it) }

    /**
     * A NetworkErr shows its own message, any other error the network error text.
     */
    fun baseOnError(view: BaseView<*>): (Throwable) -> Unit = {
        if (it is NetworkErr) {
            checkLoginExpired(it)
            view.showErrMsg(it.errMsg)
        } else {
            view.showErrMsg(GApplication.context.getString(R.string.network_error))
        }
    }

    /**
     * True when the session has expired; the user is then sent back to the login screen.
     */
    fun checkLoginExpired(err: NetworkErr): Boolean {
        val expired = err.errMsg == GApplication.context.getString(R.string.auth_expired)
        if (expired) LoginActivity.reLogin(GApplication.context)
        return expired
    }
}
