/*
 * Groups the cars and teams of one JSON response with an optional superTeam and the server's
 * current time, kept as a string.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * Only cars has no default, so Kotlin callers must always pass it.
 */
data class TeamAndCar constructor(
    @SerializedName("cars")
    val cars: ArrayList<Car>,
    @SerializedName("teams")
    val teams: ArrayList<Team>? = null,
    @SerializedName("superTeam")
    var superTeam: Team? = null,
    @SerializedName("serverCurrentTime")
    val serverCurrentTime: String? = null
)
