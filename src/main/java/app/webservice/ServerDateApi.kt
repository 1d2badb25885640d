package app.webservice

import ic.c0_2

import mf.z

import qf.f_2
import qf.i_2

interface ServerDateApi {
    /**
     * Relative path; the app ID goes in a header.
     */
    @f_2("api/v1/utilities/getServerDate")
    suspend fun getServerDate(@i_2("appid") appId: String): z<c0_2>
}
