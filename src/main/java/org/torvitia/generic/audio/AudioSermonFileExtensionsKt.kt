/*
 * Helpers that decide whether an AudioSermonFile's uri or path is usable, turn it into a Uri,
 * compute its duration and classify its format. Where both locations are checked, a non-empty uri
 * wins over the path, while exists() consults only the uri when uriRequired() is true.
 */
@file:JvmName("AudioSermonFileExtensionsKt")

package org.torvitia.generic.audio

import android.net.Uri
import java.io.File
import java.util.Locale
import org.torvitia.generic.data.audio.AudioSermonFile

internal fun AudioSermonFile.calculateDuration(durationRetriever: ((String, AudioPathType) -> Int)?) {
     // Zero means not yet measured; when neither location is usable the value becomes -1, so later
     // calls skip the retriever.
     if ((duration == 0) && (durationRetriever != null)) {
         duration = when {

             doesUriExist() -> durationRetriever!!.invoke(uri!!, AudioPathType.uri)
             doesPathExist() -> durationRetriever!!.invoke(path!!, AudioPathType.path)
             else -> -1
         }
    }
}

internal fun AudioSermonFile.doesPathExist(): Boolean {
    return path.exists() && fileExistsAndCanRead(path!!)
}

internal fun AudioSermonFile.doesUriExist(): Boolean {
    return uri.exists()
}

/**
 * Unlike doesPathExist, the path branch checks only that the file exists, not that it is readable.
 */
internal fun AudioSermonFile.exists() : Boolean {
    return when (uriRequired()) {
        true -> doesUriExist()
        else -> path.exists() && File(path!!).exists()
    }
}

internal fun String?.exists(): Boolean {
    return !isNullOrEmpty()
}

internal fun fileExistsAndCanRead(path: String) : Boolean {
    val f = File(path)
    return f.exists() && f.canRead()
}

internal fun AudioSermonFile.getUri(): Uri? {
    return when {
        doesUriExist() -> Uri.parse(uri)
        doesPathExist() -> Uri.fromFile(File(path!!))
        else -> null
    }
}

/**
 * A known extension decides alone, by whether its lowercased form contains type; otherwise the Uri
 * path and then the raw path must end with type, compared as given.
 */
internal fun AudioSermonFile.isFileType(type: String): Boolean {
    // 1. Have we already determined this?
    if (extension != null) {
        return extension!!.lowercase(Locale.ROOT).contains(type)
    }

    var isFileTypeBool : Boolean = false
    // 2. Check the path of the uri
    val u = getUri()
    isFileTypeBool = u?.let {u.path != null && u.path!!.endsWith(type)} ?: false
    if (isFileTypeBool) return true
    // 3. Default checking the possible paths
    if (path?.endsWith(type) == true) return true
    if (extension?.endsWith(type) == true) return true

    return false
}

/**
 * Is this a Gape Tape? True when the language is set and isn't english.
 */
internal fun AudioSermonFile.isGapeTape()  : Boolean {
    return (language.isNotEmpty() && language != "eng")
}

internal fun AudioSermonFile.isM4A() : Boolean {
    return isFileType("m4a")
}

internal fun AudioSermonFile.isMP3() : Boolean {
    return isFileType("mp3")
}

internal fun AudioSermonFile.isOpus() : Boolean {
    return isFileType("opus")
}
