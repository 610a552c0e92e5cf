// Small working replacement for RxDownload3 (1.2.x-style API): really downloads over HttpURLConnection on an IO thread and reports Status objects.
package zlc.season.rxdownload3

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.schedulers.Schedulers
import zlc.season.rxdownload3.core.Downloading
import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Normal
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.core.Succeed
import zlc.season.rxdownload3.core.Suspend
import zlc.season.rxdownload3.core.Waiting
import zlc.season.rxdownload3.helper.logi
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Missions are registered by [create] and started by [start]. Each mission has one status stream
 * that replays its latest Status to new subscribers: Normal, Waiting, Downloading (repeated, at most
 * every [progressIntervalMs] or at the end), then Succeed, Failed or Suspend.
 *
 * The download uses java.net.HttpURLConnection, so the JVM proxy settings (http.proxyHost, ...)
 * apply; it writes to `saveName.download` in savePath and renames the file on success.
 */
object RxDownload {

    /** Connect/read timeout in milliseconds. */
    @JvmStatic
    var timeoutMs: Int = 20_000

    /** Minimum time between two Downloading statuses. */
    @JvmStatic
    var progressIntervalMs: Long = 200L

    private const val MAX_REDIRECTS = 5

    private class RealMission(val mission: Mission) {
        val processor: FlowableProcessor<Status> = BehaviorProcessor.createDefault<Status>(Normal(Status())).toSerialized()
        @Volatile var running: Disposable? = null
        @Volatile var status: Status = Status()
        @Volatile var lastIsEnd = false

        fun emit(s: Status) {
            status = Status(s)
            lastIsEnd = s is Succeed || s is Failed || s is Suspend
            processor.onNext(s)
        }
    }

    private val missions = ConcurrentHashMap<String, RealMission>()

    /**
     * Registers the mission (once per url) and returns its status stream; with [autoStart] the
     * download starts at once.
     */
    @JvmStatic
    @JvmOverloads
    fun create(mission: Mission, autoStart: Boolean = false): Flowable<Status> {
        val real = missions.getOrPut(mission.url) { RealMission(mission) }
        resetIfEnded(real)
        if (autoStart) startReal(real)
        return real.processor.onBackpressureLatest()
    }

    /** Starts the mission registered under [url]; it must have been passed to [create] first. */
    @JvmStatic
    fun start(url: String): Maybe<Any> = Maybe.fromCallable<Any> {
        val real = missions[url]
        if (real == null) {
            logi("start: no mission for $url")
        } else {
            startReal(real)
        }
        Any()
    }

    @JvmStatic
    fun start(mission: Mission): Maybe<Any> = Maybe.fromCallable<Any> {
        startReal(missions.getOrPut(mission.url) { RealMission(mission) })
        Any()
    }

    /** Stops the mission registered under [url] (its stream gets Suspend). */
    @JvmStatic
    fun stop(url: String): Maybe<Any> = Maybe.fromCallable<Any> {
        missions[url]?.let { stopReal(it) }
        Any()
    }

    /** Stops every running mission. */
    @JvmStatic
    fun stopAll(): Maybe<Any> = Maybe.fromCallable<Any> {
        missions.values.forEach { stopReal(it) }
        Any()
    }

    /** Stops and forgets every mission (test hook). */
    @JvmStatic
    fun clear() {
        missions.values.forEach { stopReal(it) }
        missions.clear()
    }

    /** A mission created again after it ended starts over from Normal, so the old end is not replayed. */
    @Synchronized
    private fun resetIfEnded(real: RealMission) {
        val running = real.running
        if ((running == null || running.isDisposed) && real.lastIsEnd) {
            real.emit(Normal(Status()))
        }
    }

    @Synchronized
    private fun startReal(real: RealMission) {
        val current = real.running
        if (current != null && !current.isDisposed) return // already running
        val cancelled = AtomicBoolean(false)
        val worker = Schedulers.io().scheduleDirect { download(real, cancelled) }
        real.running = Disposables.fromAction {
            cancelled.set(true)
            worker.dispose()
        }
    }

    @Synchronized
    private fun stopReal(real: RealMission) {
        val current = real.running ?: return
        real.running = null
        if (!current.isDisposed) {
            current.dispose()
            real.emit(Suspend(real.status))
        }
    }

    private fun download(real: RealMission, cancelled: AtomicBoolean) {
        val mission = real.mission
        val status = Status(0L, -1L)
        emitActive(real, cancelled, Waiting(status))
        val dir = File(mission.savePath)
        val target = File(dir, mission.saveName)
        val temp = File(dir, mission.saveName + ".download")
        try {
            if (!dir.isDirectory && !dir.mkdirs() && !dir.isDirectory) {
                throw IOException("cannot create directory $dir")
            }
            val connection = open(mission.url)
            try {
                val length = connection.contentLengthLong
                status.totalSize = if (length >= 0) length else -1L
                connection.inputStream.use { input -> copy(input, temp, status, real, cancelled) }
            } finally {
                connection.disconnect()
            }
            if (cancelled.get()) {
                temp.delete()
                return
            }
            if (status.totalSize >= 0 && status.downloadSize != status.totalSize) {
                throw IOException("incomplete download: ${status.downloadSize} of ${status.totalSize} bytes")
            }
            status.totalSize = status.downloadSize
            if (target.exists() && !target.delete()) throw IOException("cannot replace $target")
            if (!temp.renameTo(target)) throw IOException("cannot rename $temp to $target")
            logi("download succeed: ${mission.url} -> $target")
            finish(real, cancelled, Succeed(status))
        } catch (t: Throwable) {
            temp.delete()
            if (cancelled.get()) return
            logi("download failed: ${mission.url}: $t")
            finish(real, cancelled, Failed(status, t))
        }
    }

    /** Worker-side emit: dropped once the mission was stopped (stopReal holds the same lock). */
    @Synchronized
    private fun emitActive(real: RealMission, cancelled: AtomicBoolean, s: Status) {
        if (!cancelled.get()) real.emit(s)
    }

    @Synchronized
    private fun finish(real: RealMission, cancelled: AtomicBoolean, end: Status) {
        if (cancelled.get()) return
        real.running = null
        real.emit(end)
    }

    private fun open(url: String): HttpURLConnection {
        var current = URL(url)
        for (i in 0..MAX_REDIRECTS) {
            val connection = current.openConnection() as HttpURLConnection
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            connection.instanceFollowRedirects = false
            connection.setRequestProperty("Accept-Encoding", "identity")
            val code = connection.responseCode
            when (code) {
                HttpURLConnection.HTTP_OK -> return connection
                HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP,
                HttpURLConnection.HTTP_SEE_OTHER, 307, 308 -> {
                    val location = connection.getHeaderField("Location")
                    connection.disconnect()
                    if (location == null) throw IOException("redirect without Location from $current")
                    current = URL(current, location)
                }
                else -> {
                    connection.disconnect()
                    throw IOException("HTTP $code for $current")
                }
            }
        }
        throw IOException("too many redirects for $url")
    }

    private fun copy(input: InputStream, temp: File, status: Status, real: RealMission, cancelled: AtomicBoolean) {
        FileOutputStream(temp).use { out ->
            val buffer = ByteArray(16 * 1024)
            var lastEmit = 0L
            while (true) {
                if (cancelled.get()) return
                val n = input.read(buffer)
                if (n < 0) break
                out.write(buffer, 0, n)
                status.downloadSize += n
                val now = System.currentTimeMillis()
                if (now - lastEmit >= progressIntervalMs) {
                    lastEmit = now
                    emitActive(real, cancelled, Downloading(status))
                }
            }
        }
        emitActive(real, cancelled, Downloading(status))
    }
}
