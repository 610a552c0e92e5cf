package com.norrerix.gps_kotlin

import java.io.File

object Constant {
    object DIR {
        /**
         * Where downloaded update packages are saved; ends with a separator.
         */
        val UPDATE: String by lazy {
            val dir = File(GApplication.context.getExternalFilesDir(null) ?: GApplication.context.filesDir, BuildConfig.DIR + "/update")
            dir.mkdirs()
            dir.absolutePath + File.separator
        }
    }
}
