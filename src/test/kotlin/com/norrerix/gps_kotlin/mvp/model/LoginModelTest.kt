/*
 * Calls LoginModel directly against the StubServer and waits for each result by stepping the main
 * looper through AppRun.waitUntil. One test logs in and then fetches the team and car data. The
 * other fetches the same data with no login first and expects the auth-expired error.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.AppRun
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.TeamAndCar
import com.norrerix.gps_kotlin.network.NetworkErr
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginModelTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh server and no login
     * session carries over from the other test.
     */
    private val server = AppRun.startServer()

    @After
    fun stop() = AppRun.finish(server)

    @Test
    fun loginGivesTheUserTypeAndThenTheAccountsCarsWithTheirLastPositions() {
        var type: Int? = null
        LoginModel.login("zhangwei", "zw123456", false)!!.subscribe { type = it }
        assertTrue(AppRun.waitUntil { type != null })
        assertEquals(3, type)

        var data: TeamAndCar? = null
        LoginModel.getTeamCarData()!!.subscribe { data = it }
        assertTrue(AppRun.waitUntil { data != null })
        assertEquals(setOf(201, 202, 203), data!!.cars.map { it.carId }.toSet())
        data!!.cars.forEach { assertEquals(it.carId, it.position.carId) }
    }

    @Test
    fun aRequestWithoutTheLoginSessionReadsAsExpired() {
        var error: Throwable? = null
        LoginModel.getTeamCarData()!!.subscribe({}, { error = it })
        assertTrue(AppRun.waitUntil { error != null })
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.auth_expired), (error as NetworkErr).errMsg)
    }
}
