/*
 * Uses the same command id and key as setting defence, but with value 0x00 and its own error
 * message.
 */
package com.norrerix.gps_kotlin.ble

class BleUnsetDefenceOnSubscribe : BleCommonSetOnSubscribe() {
    override val commandId: Byte = 0x03
    override val key: Byte = 0x01
    override val value: Array<Byte> = arrayOf(0x00)
    override val errorMsg: String = "ble unset defence failed"
}
