// Small working replacement for RxDownload3's Mission: what to download and where to save it.
package zlc.season.rxdownload3.core

import java.io.File

/** The file ends up at `File(savePath, saveName)`. Missions are identified by [url]. */
open class Mission(var url: String, var saveName: String, var savePath: String) {

    fun file(): File = File(savePath, saveName)

    override fun equals(other: Any?): Boolean = other is Mission && other.url == url

    override fun hashCode(): Int = url.hashCode()

    override fun toString(): String = "Mission(url=$url, saveName=$saveName, savePath=$savePath)"
}
