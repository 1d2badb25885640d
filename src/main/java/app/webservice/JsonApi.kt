package app.webservice

import ic.c0_2

import mf.b_2
import mf.z

import qf.f_2

interface JsonApi {
    /**
     * Same endpoint twice: a callback-style call that yields text, and a suspending call that
     * yields the raw body.
     */
    @f_2("/json")
    fun getJsonText(): b_2<String>

    @f_2("/json")
    suspend fun getJson(): z<c0_2>
}
