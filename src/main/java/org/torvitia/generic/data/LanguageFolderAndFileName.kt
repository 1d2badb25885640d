/*
 * Pairs a language string with a file name as one immutable value.
 */
package org.torvitia.generic.data

data class LanguageFolderAndFileName(val language:String, val fileName:String)
