// Small working replacement for RxDownload3's download states: Status (sizes) and its subclasses Normal/Waiting/Downloading/Suspend/Failed/Succeed.
package zlc.season.rxdownload3.core

/** Progress of one mission. [totalSize] is -1 while the length is unknown. */
open class Status(var downloadSize: Long = 0L, var totalSize: Long = 0L) {

    constructor(status: Status) : this(status.downloadSize, status.totalSize)

    /** 0..100, or 0.0 while the total is unknown. */
    fun percent(): Double = if (totalSize > 0) downloadSize * 100.0 / totalSize else 0.0

    override fun toString(): String = "${javaClass.simpleName}(downloadSize=$downloadSize, totalSize=$totalSize)"
}

/** Created, not started. */
class Normal(status: Status) : Status(status)

/** Started, no byte received yet. */
class Waiting(status: Status) : Status(status)

/** Bytes are arriving. */
class Downloading(status: Status) : Status(status)

/** Stopped by stop()/stopAll() before completion. */
class Suspend(status: Status) : Status(status)

/** Ended with an error. */
class Failed(status: Status, val throwable: Throwable) : Status(status)

/** The file is complete at savePath/saveName. */
class Succeed(status: Status) : Status(status)
