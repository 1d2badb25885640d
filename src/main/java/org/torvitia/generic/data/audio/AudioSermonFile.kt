package org.torvitia.generic.data.audio

import org.torvitia.generic.audio.finders.AudioFileType

/**
 * This is the data class for a single audio sermon file.
 * Should be able to produce a file name from the values.
 */
data class AudioSermonFile(
    var language: String = "eng",
    var dateCode: String = "",
    var title: String = "",
    var version: Int = 0,
    var extension: String? = null,
    var path: String? = "",
    var duration: Int = 0,
    var uri: String? = ""
) {

    /** Construct a file name in standard VGR style.*/
    val fileName: String
        get() {
            // English files carry no language prefix; others get the uppercased code, e.g. "spa"
            // gives "SPA".
            val langPrefix = if (language == "eng") {
                ""
            } else {
                language.uppercase()
            }
            // Version 1 gets no tag; any other version, including 0, gets "v<n> ".
            val versionPostfix = if (version == 1) { // Don't put a version on v1
                ""
            } else {
                "v${version} "
            }

            // Example: language "spa", dateCode "47-0412", version 2, title "Faith", extension
            // "mp3" gives "SPA47-0412 v2 Faith VGR.mp3".
            return "${langPrefix}${dateCode} ${versionPostfix}${title} VGR.${extension}"
        }

    /** Convert the given extension string to the associated [AudioFileType] value.
     * @return [AudioFileType.unknown] if there is no extension
     * */
    fun toAudioFileType(): AudioFileType {
        // The trimmed extension is matched against AudioFileType names, ignoring case.
        return extension?.let { ext -> AudioFileType.values().firstOrNull { it.name.equals(ext.trim(), ignoreCase = true) } } ?: AudioFileType.unknown
    }
}
