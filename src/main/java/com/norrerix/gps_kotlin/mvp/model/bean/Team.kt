/*
 * Models one team from JSON, and its nested teams list of Team values makes a tree of subteams,
 * each with its own cars.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class Team constructor(
    @SerializedName("parentId")
    val parentId: Int,
    @SerializedName("teamId")
    val teamId: Int,
    @SerializedName("teamName")
    val teamName: String,
    @SerializedName("cars")
    var cars: List<Car> = emptyList(),
    @SerializedName("teams")
    var teams: List<Team> = emptyList()
)
