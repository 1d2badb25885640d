/*
 * Marks whether a media location string is a Uri or a filesystem path.
 */
package org.torvitia.generic.audio

internal enum class AudioPathType {
    uri, path
}
