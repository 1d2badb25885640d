package app.network

import app.webservice.RadioCheckApi
import com.google.gson.JsonParser
import download.DownloadApi
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.torvitia.lifeline.StandInServer
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.security.MessageDigest
import java.util.Base64

class ApiClientFactoryTest {

    /** The content host's HEAD gives the hash and size of what its GET sends; the radio counts who is checked in. */
    @Test
    fun requestsForTheCodesHostsReachTheStandInServer() = runBlocking {
        StandInServer().use {
            val downloads = Retrofit.Builder().baseUrl("https://media-service.example/")
                .callFactory(ApiClientFactory.create()).build().create(DownloadApi::class.java)
            val manifest = "https://content-host.example/content/en/production/v4/Manifest.json"
            val head = downloads.getHeaders(manifest)
            assertTrue(head.isSuccessful)
            val body = downloads.downloadFile(manifest).bytes()
            assertEquals(body.size.toLong(), head.headers()["Content-Length"]!!.toLong())
            assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body)),
                head.headers()["Content-MD5"])

            val radio = Retrofit.Builder().baseUrl("https://radio-service.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .callFactory(ApiClientFactory.create()).build().create(RadioCheckApi::class.java)
            fun count(response: Response<ResponseBody>) =
                JsonParser.parseString(response.body()!!.string()).asJsonObject["data"].asInt
            assertEquals(1, count(radio.radioCheckIn("YOUR_API_KEY", "device-a")))
            assertEquals(2, count(radio.radioCheckIn("YOUR_API_KEY", "device-b")))
            assertEquals(1, count(radio.radioCheckOut("YOUR_API_KEY", "device-a")))
        }
    }

    @Test
    fun withoutTheSettingRequestsGoToTheHostsTheCodeNames() {
        System.clearProperty(ApiClientFactory.SERVER_PROPERTY)
        val url = "https://content-host.example/content/production/v2/101.json".toHttpUrl()
        assertEquals(url, ApiClientFactory.redirect(url))
    }
}
