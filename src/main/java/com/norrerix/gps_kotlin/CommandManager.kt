/*
 * Commands pushed into the subject are sent through concatMap, so each request starts only after
 * the previous one has finished. Every reply or error is folded into a Result before it reaches
 * the subscriber, which keeps the stream alive. applySchedulers delivers each Result on the main
 * thread.
 */
package com.norrerix.gps_kotlin

import com.norrerix.bleaccount.util.join
import com.norrerix.gps_kotlin.listener.OnCommandCallback
import com.norrerix.gps_kotlin.mvp.model.bean.Command
import com.norrerix.gps_kotlin.network.NetworkErr
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Sends the commands given to it to the tracker through the platform, one after another in the
 * order they were added, and reports each outcome to callback.
 */
class CommandManager(private val callback: OnCommandCallback) {

    private val commands = PublishSubject.create<Command>()

    init {
        // onErrorReturn is needed because an error reaching the outer stream would end it and drop
        // every later command. An empty reply becomes "".
        commands.concatMap { command ->
            RxUtil.requestNetwork(RetrofitClient.client.sendCommand(command.type, command.carId, command.name, command.value))
                    .map { join("\n", it.msg.orEmpty().toList()) }
                    .defaultIfEmpty("")
                    .map { Result(it, null) }
                    .onErrorReturn { Result(null, it) }
                    .compose(RxUtil.applySchedulers())
        }.subscribe {
            if (it.error == null) {
                // A missing or empty reply text falls back to the generic success message.
                callback.onSucceed(if (it.reply.isNullOrEmpty()) GApplication.context.getString(R.string.intstruction_sent_successfully) else it.reply)
            } else {
                // Only a NetworkErr carries the platform's message; any other error shows the
                // generic network error text.
                callback.onFailed((it.error as? NetworkErr)?.errMsg ?: GApplication.context.getString(R.string.network_error))
            }
        }
    }

    fun addCommand(command: Command) {
        commands.onNext(command)
    }

    private class Result(val reply: String?, val error: Throwable?)
}
