// Small working replacement for RxDownload3's logging helper logi(): android.util.Log.i, falling back to stdout off-device.
package zlc.season.rxdownload3.helper

const val LOG_TAG = "RxDownload"

var LOG_ENABLED = true

fun logi(message: String) {
    if (!LOG_ENABLED) return
    try {
        android.util.Log.i(LOG_TAG, message)
    } catch (t: Throwable) {
        // Plain JVM (unit tests): android.util.Log has no native backend.
        println("I/$LOG_TAG: $message")
    }
}
