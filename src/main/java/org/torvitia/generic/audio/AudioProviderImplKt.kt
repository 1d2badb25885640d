@file:JvmName("AudioProviderImplKt")

package org.torvitia.generic.audio

import android.os.Build
import android.os.Environment

/**
 * Whether the app has full file access on Android 10 (API level 29) and later.
 */
internal fun hasAllFilesPermission(): Boolean {
    return when {
        // On API 29 legacy storage mode counts as full access; from 30 the app needs all-files
        // access.
        Build.VERSION.SDK_INT == 29 -> Environment.isExternalStorageLegacy()
        Build.VERSION.SDK_INT > 29 -> Environment.isExternalStorageManager()
        else -> true
    }
}

/**
 * Are we required to use a Uri and MediaStore API?
 */
internal fun uriRequired(): Boolean {
    // Below API 29 this is always false, because direct file access works there.
    return Build.VERSION.SDK_INT >= AudioProviderImpl.AUDIO_API_REQUIRED_SDK_VERSION && !hasAllFilesPermission()
}
