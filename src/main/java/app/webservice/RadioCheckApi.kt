package app.webservice

import ic.c0_2

import mf.z

import qf.b_2
import qf.i_2
import qf.o
import qf.t_2

interface RadioCheckApi {
    /**
     * Relative paths resolve against the client's base URL; the device ID is sent as a query
     * parameter.
     */
    @o("api/v1/mobileanalytics/radioCheckIn")
    suspend fun radioCheckIn(
        @i_2("appid") appId: String,
        @t_2("device_id") deviceId: String
    ): z<c0_2>

    /**
     * Check-out uses the other annotation imported from qf; the arguments match check-in.
     */
    @b_2("api/v1/mobileanalytics/radioCheckOut")
    suspend fun radioCheckOut(
        @i_2("appid") appId: String,
        @t_2("device_id") deviceId: String
    ): z<c0_2>
}
