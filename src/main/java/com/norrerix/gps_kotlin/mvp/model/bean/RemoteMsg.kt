/*
 * Holds a remote command's result: response strings and alarm positions, read from JSON by Gson.
 * equals and hashCode are overridden to compare array contents, because data classes compare array
 * properties by reference.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 命令返回信息
 */
data class RemoteMsg(
        /**
         * 指令响应信息
         */
        @SerializedName("respCommands")
        val msg: Array<String>,
        /**
         * 报警信息
         */
        @SerializedName("alarms")
        val alarms: Array<Position>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteMsg) return false
        // Compares elements pairwise with equals, and Position keeps identity equality, so alarms
        // match only when they hold the same Position objects.
        return msg contentEquals other.msg
                && alarms contentEquals other.alarms
    }

    override fun hashCode(): Int {
        var result = msg.contentHashCode()
        result = 31 * result + alarms.contentHashCode()
        return result
    }

}
