/*
 * Returns an AudioSermonFile for a language and product id, with an optional boolean callback.
 */
package org.torvitia.generic.audio

import org.torvitia.generic.data.AudioSermonFile

interface IAgapaoAudioProvider {
    fun getAudioFilePath(language: String, productId: String) : AudioSermonFile

    fun getAudioFilePath(language: String, productId: String, failureCallback : (Boolean) -> Unit ) : AudioSermonFile
}
