/*
 * Names a server by host and display name and passes it between Android components as a
 * Parcelable. writeToParcel writes host and then name, and the Parcel constructor reads them back
 * in that same order.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import android.os.Parcel
import android.os.Parcelable

data class Server(val host: String, val name: String) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(host)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds Server objects through the static field named CREATOR, which this companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<Server> {
        override fun createFromParcel(parcel: Parcel): Server {
            return Server(parcel)
        }

        override fun newArray(size: Int): Array<Server?> {
            return arrayOfNulls(size)
        }
    }
}
