package storage

import java.io.File
import org.torvitia.generic.VgrApp

/**
 * Makes the folders the app downloads into, once it may use the device's storage.
 */
object StorageInitializer {

    @JvmStatic
    fun initialize() {
        // mkdirs also makes missing parents and does nothing when the folder exists.
        File(VgrApp.getVgrAppContext().filesDir, "Radio").mkdirs()
    }
}
