/*
 * Holds the version code and optional APK download URL parsed from an update XML element, and lets
 * them travel between Android components as a Parcelable.
 */
package com.norrerix.gps_kotlin.update

import android.os.Parcel
import android.os.Parcelable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "update", strict = false)
data class Update(@field:Element(name = "v") var version: Int = 0,
                  @field:Element(name = "u", required = false) var apkPath: String? = null) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them (int, then string). Any change to
     * one side must be mirrored in the other.
     */
    constructor(parcel: Parcel) : this() {
        version = parcel.readInt()
        apkPath = parcel.readString()
    }

    /**
     * If the parcel is null, nothing is written.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeInt(version)
        parcel?.writeString(apkPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Update> {
        override fun createFromParcel(parcel: Parcel): Update {
            return Update(parcel)
        }

        override fun newArray(size: Int): Array<Update?> {
            return arrayOfNulls(size)
        }
    }
}
