package app.webservice

import ic.c0_2

import mf.z

import org.torvitia.lifeline.data.generated.JournalPost

import qf.a_2
import qf.f_2
import qf.i_2
import qf.o

interface JournalApi {

    /**
     * The caller passes the whole Authorization header value.
     */
    @f_2("v1/journalentry")
    suspend fun getJournalEntries(@i_2("Authorization") accessToken: String
    ): z<c0_2>

    /**
     * Updates are scoped to the device given in the deviceid header.
     */
    @f_2("v1/journalentry/GetUpdates")
    suspend fun getJournalUpdates(@i_2("Authorization") accessToken: String, @i_2("deviceid") deviceId: String
    ): z<c0_2>

    @o("v1/journalentry/PostEntries")
    suspend fun postJournalEntries(
        @i_2("Authorization") accessToken: String, @a_2 postData: JournalPost
    ): z<c0_2>

    /**
     * Tells the server that this device's entries have been synced.
     */
    @o("v1/journalentry/MarkSynced")
    suspend fun markJournalSynced(
            @i_2("Authorization") accessToken: String, @i_2("deviceid") deviceId: String
    ): z<c0_2>
}
