/*
 * Keeps the positions of the focused car fresh: a one-second ticker counts up to a configured
 * interval, then fetches positions through MainModel, writes them into Glob.carsMap and emits
 * positions_update. The interval and a GPS-only filter are read from SpUtil and reloaded on a
 * settings_update event, and a focus_car_update event forces an immediate fetch. Events reach this
 * object only between startUpdateLocation, which binds it to Apollo, and stopUpdateLocation, which
 * unbinds it and cancels requests still running.
 */
package com.norrerix.gps_kotlin.mvp.model

import android.util.Log
import android.widget.Toast
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.annotations.Receive
import com.lorsalix.apollo.core.contract.ApolloBinder
import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.network.NetworkErr
import com.norrerix.gps_kotlin.utils.RxUtil
import com.norrerix.gps_kotlin.utils.SpUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

object PositionModel {
    /**
     * Holds the subscriptions of position requests still in flight, so stopUpdateLocation can
     * cancel them with clear.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Non-null while polling runs; startUpdateLocation checks it so a second call starts no second
     * ticker.
     */
    private var updateLocationDisposable: Disposable? = null
    private var apolloBinder: ApolloBinder? = null

    /**
     * Counted in one-second ticks; the default of 30 is replaced from settings when polling
     * starts.
     */
    var intervalTime = 30
    private var gpsOnly = true

    private val model = MainModel()

    fun startUpdateLocation() {
        if (updateLocationDisposable == null) {
            apolloBinder = Apollo.bind(this)
            // Settings are loaded before the first tick, so the first count uses the stored
            // interval.
            onReceiverSettingsUpdate()
            updateLocationDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .compose(RxUtil.applySchedulers())
                    .subscribeBy(
                            onNext = {
                                Glob.focusedCarId?.let {
                                    // With intervalTime 30, ticks 1 to 29 only count and tick 30
                                    // fetches and resets; with no focused car the counter does not
                                    // advance.
                                    if (++delayTime >= intervalTime) {
                                        delayTime = 0
                                        updateLastPosition(it)
                                    }
                                }
                            },
                            onError = { }
                    )
        }
    }

    fun stopUpdateLocation() {
        if (updateLocationDisposable != null && !updateLocationDisposable!!.isDisposed) {
            updateLocationDisposable!!.dispose()
        }
        // Cleared even if already disposed, so startUpdateLocation can start polling again.
        updateLocationDisposable = null
        if (apolloBinder != null && !apolloBinder!!.isUnbind) {
            apolloBinder!!.unbind()
        }
        apolloBinder = null
        compositeDisposable.clear()
    }

    @Receive("settings_update")
    fun onReceiverSettingsUpdate() {
        // If no SpUtil instance is returned, the current values stay; missing keys fall back to 30
        // and true.
        SpUtil.getInstance(GApplication.context)?.run {
            intervalTime = findInt("refresh_rate", 30)
            gpsOnly = findBoolean("gps_only", true)
        }
    }

    private var delayTime = 0

    @Receive("focus_car_update")
    fun updateLocationNow() {
        updateLocationNow(Glob.focusedCarId)
    }

    fun updateLocationNow(carId: Int? = Glob.focusedCarId) {
        // Resetting the counter makes the next automatic fetch wait a full interval from now; a
        // null carId does nothing.
        carId?.let { delayTime = 0;updateLastPosition(it) }
    }

    /**
     * Each request is added to compositeDisposable on subscribe and removed on completion or
     * error, so the set holds only requests still running.
     */
    internal fun updateLastPosition(carId: Int) {
        var disposable: Disposable? = null
        model.getLastPosition(carId.toString())
                ?.doOnSubscribe { d ->
                    disposable = d
                    compositeDisposable.add(d)
                }
                ?.subscribeBy(
                        onNext = {
                            for (position in it) {
                                if (gpsOnly && !(position.pointed == 1 || position.pointed == 4)) continue //GPS定位
                                // Positions for car ids not in Glob.carsMap are skipped;
                                // positions_update is still emitted after the loop even when all
                                // were skipped.
                                Glob.carsMap[position.carId]?.also { car ->
                                    car.online = (position.online)
                                    car.position = position
                                }
                                Log.i("ddd", "position ${position.carId} = $position")
                            }
                            Apollo.emit("positions_update")
                        },
                        onError = {
                            compositeDisposable.remove(disposable!!)
                            if (it is NetworkErr && RxUtil.checkLoginExpired(it)) {
                                // A toast is shown only for a NetworkErr that
                                // RxUtil.checkLoginExpired accepts; other errors are dropped.
                                Toast.makeText(GApplication.context, it.errMsg, Toast.LENGTH_SHORT).show()
                            }
                        },
                        onComplete = {
                            compositeDisposable.remove(disposable!!)
                        }
                )
    }
}
