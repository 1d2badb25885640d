package app.network

import com.bumptech.glide.Glide
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.torvitia.lifeline.StandInServer
import java.util.concurrent.Executors

/** Images the code names by their hosts load through the app's client, from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ClientGlideModuleTest {
    @Test
    fun glideLoadsImagesFromTheStandInServer() {
        StandInServer().use {
            val context = RuntimeEnvironment.getApplication()
            val bytes = Executors.newSingleThreadExecutor().submit<ByteArray> {
                Glide.with(context).`as`(ByteArray::class.java)
                    .load("https://media.example/azure/images/sunrise.png").submit().get()
            }.get()
            assertTrue(bytes.size > 0)
        }
    }
}
