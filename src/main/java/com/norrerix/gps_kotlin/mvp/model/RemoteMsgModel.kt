/*
 * Polls the server for remote notifications every 15 seconds after starObtainRemoteMsg, or once on
 * demand through obtainRemoteMsgNow. Every poll's subscription, and the timer's, is added to one
 * shared CompositeDisposable, so stopObtainRemoteMsg cancels the timer and any poll still in
 * flight. New alarms are appended to Glob.realAlarms, capped at 200, then announced through an
 * Apollo event and a ring. Text messages ring and appear as a single toast.
 */
package com.norrerix.gps_kotlin.mvp.model

import android.util.Log
import android.widget.Toast
import com.lorsalix.apollo.core.Apollo
import com.norrerix.bleaccount.util.join
import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.network.NetworkErr
import com.norrerix.gps_kotlin.utils.AlarmVoiceUtils
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

object RemoteMsgModel {

    private val compositeDisposable = CompositeDisposable()
    private val model = MainModel()

    ////////////////////////////////////////// 远程通知 ////////////////////////////////////////////
    private var obtainRemoteMsgDisposable: Disposable? = null
    /**
     * 开始获取远程通知
     */
    fun starObtainRemoteMsg() {
        // This guard keeps repeated starts from creating a second timer. Only stopObtainRemoteMsg
        // resets the field.
        if (obtainRemoteMsgDisposable == null) {
            // The initial delay of 0 makes the first poll fire as soon as the timer is subscribed.
            obtainRemoteMsgDisposable = Observable.interval(0, 15, TimeUnit.SECONDS)
                    .compose(RxUtil.applySchedulers())
                    .doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                    .subscribeBy(onError = {

                    }, onNext = {

                        obtainRemoteMsg()

                    })
        }
    }

    /**
     * 停止获取远程通知
     */
    fun stopObtainRemoteMsg() {
        if (obtainRemoteMsgDisposable != null) {
            if (!obtainRemoteMsgDisposable!!.isDisposed) {
                obtainRemoteMsgDisposable!!.dispose()
            }
            // Clearing the field allows a later start to create a new timer.
            obtainRemoteMsgDisposable = null
        }
        // clear rather than dispose, so the composite still accepts subscriptions after a restart.
        compositeDisposable.clear()
    }

    /**
     * 立即获取远程通知
     */
    fun obtainRemoteMsgNow() {
        obtainRemoteMsg()
    }

    /**
     * 获取远程通知
     */
    private fun obtainRemoteMsg() {
        // This is captured on subscribe so that the terminal callbacks can remove this poll's own
        // subscription. Without that, the composite would grow with every poll.
        var disposable: Disposable? = null
        model.obtainRemoteMsg()
                ?.doOnSubscribe {
                    disposable = it
                    compositeDisposable.add(it)
                }
                ?.subscribeBy(onError = {
                    compositeDisposable.remove(disposable!!)
                    if (it is NetworkErr && RxUtil.checkLoginExpired(it)) {
                        // Only a NetworkErr that checkLoginExpired flags produces a toast. All
                        // other errors are dropped silently.
                        Toast.makeText(GApplication.context, it.errMsg, Toast.LENGTH_SHORT).show()
                    }
                }, onComplete = {
                    compositeDisposable.remove(disposable!!)
                }, onNext = {
                    Log.i("ddd", it.toString())
                    it?.alarms?.let {
                        if (it.isNotEmpty()) {
                            Glob.realAlarms.addAll(it)
                            // Trims the oldest alarms from the front. For example, 195 stored plus
                            // 10 new gives 205, and five removals leave the newest 200.
                            while (Glob.realAlarms.size > 200) {
                                Glob.realAlarms.removeAt(0)
                            }
                            // The payload is the number of newly received alarms, not the size of
                            // the stored list.
                            Apollo.emit("real_alarms_update", it.size)
                            AlarmVoiceUtils.ring(GApplication.context)
                        }
                    }
                    it?.msg?.let {
                        if (it.isNotEmpty()) {
                            AlarmVoiceUtils.ring(GApplication.context)
                            // All messages are joined with newlines into one toast.
                            Toast.makeText(GApplication.context, join("\n", it.toList()), Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }
}
