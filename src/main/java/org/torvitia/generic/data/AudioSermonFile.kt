/*
 * Holds one sermon audio file's metadata in mutable fields. On API level 30 and up, existence is
 * judged by the URI; below that, by the path. A zero duration is filled by a caller-supplied
 * extractor.
 */
package org.torvitia.generic.data

import android.os.Build

import java.io.File

data class AudioSermonFile(
    var language: String = "eng",
    var dateCode: String = "",
    var title: String = "",
    var version: Int = 0,
    var extension: String? = null,
    var path: String? = "",
    var duration: Int = 0,
    var uri: String? = "",
) {

    fun exists() : Boolean {
        return if (Build.VERSION.SDK_INT >= 30) {
            doesUriExist()
        } else {
            doesPathExist()
        }
    }

    fun doesPathExist() : Boolean {
        return path?.let { it.isNotEmpty()
             && File(it).exists() } == true
    }

    fun doesUriExist() : Boolean {
        // Only checks that the URI string is non-empty; the content resolver is not queried.
        return uri?.let { it.isNotEmpty() } == true
    }

    fun isGapeTape(): Boolean {
        return language.isNotEmpty() && language != "eng"
    }

    fun calculateDuration(functional: ((String, PathType) -> Int)?) {
        // If the audio file is being hoisted w/ this
        // we can use optional extractor function
        // to tag the duration for the audio player
        if(duration == 0) {
            functional?.let {
                // Prefers the URI over the path. If neither is usable, duration becomes -1, so
                // later calls skip the extractor.
                duration = if(doesUriExist()) {
                    it(uri!!, PathType.uri)
                } else if (doesPathExist()) {
                    it(path!!, PathType.path)
                } else {
                    -1
                }
            }
        }
    }

    fun isM4A() = extension?.lowercase() == "m4a"
    fun isMP3() = extension?.lowercase() == "mp3"
    fun isOpus() = extension?.lowercase() == "opus"


    /**
     * get the filename string representation for this object
     * */
    fun getFileName() : String {
        val langPrefix = if(language == "eng") "" else language.uppercase()
        // Version 1 is left out: version 2, date code A1, title Grace, mp3, eng gives "A1 v2 Grace
        // VGR.mp3".
        val v = if (version != 1) "v${version} " else ""
        return  "$langPrefix$dateCode $v$title VGR.${extension}"
    }

    enum class PathType {
        uri, path
    }
}
