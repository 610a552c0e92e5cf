/*
 * Supplies the command id, key, single-byte value and error message that BleCommonSetOnSubscribe
 * uses to set defence.
 */
package com.norrerix.gps_kotlin.ble

class BleSetDefenceOnSubscribe : BleCommonSetOnSubscribe() {
    override val commandId: Byte = 0x03
    override val key: Byte = 0x01
    override val value: Array<Byte> = arrayOf(0x01)
    override val errorMsg: String = "ble set defence failed"
}
