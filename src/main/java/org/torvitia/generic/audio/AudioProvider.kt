/*
 * Returns an AudioSermonFile for a language and product id, and one overload also takes a Boolean
 * callback.
 */
package org.torvitia.generic.audio

import org.torvitia.generic.data.audio.AudioSermonFile

interface AudioProvider {
    fun getAudioFilePath(languageId: String, productId: String): AudioSermonFile
    fun getAudioFilePath(languageId: String, productId: String, callback: (result:Boolean) -> Unit): AudioSermonFile
}
