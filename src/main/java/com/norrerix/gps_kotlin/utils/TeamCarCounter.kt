/*
 * Counts online and offline cars per team, adding in the totals of child teams recursively and
 * caching each result by teamId. Lookups through getTeamCarCount only read the cache, so
 * counterNow or updateNow must run first; otherwise every team reads as all zeros.
 */
package com.norrerix.gps_kotlin.utils

import com.norrerix.gps_kotlin.mvp.model.bean.Team

/**
 * 组织车辆数量统计
 */
open class TeamCarCounter(val teams: List<Team>) {
    private val counter: MutableMap<Int, TeamCarCount> = mutableMapOf()
    /**
     * If teamIds repeat, associateBy keeps the last team for that id.
     */
    private val teamMap = teams.associateBy { it.teamId }
    private val defaultTeamCarCounter = TeamCarCount(0, 0, 0, 0)

    fun updateNow() {
        // Clearing first forces a full recount. counterNow alone reuses cached entries.
        counter.clear()
        counterNow()
    }

    fun counterNow() {
        teams.forEach { getTeamCarCountImpl(it.teamId) }
    }

    fun getTeamCarCount(teamId: Int): TeamCarCount = counter[teamId] ?: defaultTeamCarCounter

    /**
     * Example: a team with 2 online and 1 offline car, plus one child holding 1 online and 3
     * offline, yields total 7, online 3 and offline 4.
     */
    private fun getTeamCarCountImpl(teamId: Int): TeamCarCount {
        return counter[teamId]
                ?: let {
                    // Children are resolved through teamMap, so a child id missing from teams
                    // counts as zero cars.
                    val team = teamMap[teamId]
                    val childTeams = team?.teams ?: emptyList()
                    val cars = team?.cars ?: emptyList()
                    val online = cars.filter { it.online }.size
                    val offline = cars.filter { !it.online }.size
                    var totalOnline = online
                    var totalOffline = offline
                    childTeams.forEach {
                        val childTeamCarCounter = getTeamCarCountImpl(it.teamId)
                        totalOnline += childTeamCarCounter.online
                        totalOffline += childTeamCarCounter.offline
                    }
                    val teamCarCount = TeamCarCount(
                            totalOnline + totalOffline,
                            totalOnline,
                            totalOffline)
                    // Caching here means a team reached both from the top-level loop and as a
                    // child is counted only once.
                    counter[teamId] = teamCarCount
                    teamCarCount
                }
    }
}
