/*
 * Returns an AudioSermonFile for a language and product id under an IConfigState, with an optional
 * boolean callback.
 */
package org.torvitia.generic.audio

import org.torvitia.generic.data.AudioSermonFile

interface ITableAudioProvider {
    fun getAudioFilePath(configModel: AndroidAudioFinder.IConfigState, language: String, productId: String) : AudioSermonFile

    fun getAudioFilePath(configModel: AndroidAudioFinder.IConfigState, language: String, productId: String, failureCallback : (Boolean) -> Unit): AudioSermonFile
}
