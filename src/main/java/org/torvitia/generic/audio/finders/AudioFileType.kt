/*
 * The finder sorts matches by ordinal descending, so later entries win ties.
 */
package org.torvitia.generic.audio.finders

enum class AudioFileType {
    unknown, mp3, m4a, opus
}
