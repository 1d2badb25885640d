/*
 * Decompresses a gzip stream into one UTF-8 string and wraps it in a pull result. Lines are read
 * with readLine and appended without their terminators, so "a\nb" becomes "ab". Any IOException
 * while opening or reading the stream gives PullResultNoUpdate.
 */
package org.torvitia.lifeline.data

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.util.zip.GZIPInputStream

suspend fun decompress(unzipInputStream: InputStream): LifelineApi.PullResult {
    try {
        val gzipInputStream = GZIPInputStream(unzipInputStream)
        val stringBuilder = StringBuilder()
        val streamReader = gzipInputStream.reader(charset = Charsets.UTF_8)
        val bufferedReader = BufferedReader(streamReader)
        while (true) {
            val line = bufferedReader.readLine() ?: break
            stringBuilder.append(line)
        }
        bufferedReader.close()
        gzipInputStream.close()

        val s = stringBuilder.toString()
        return LifelineApi.PullResult.PullResultSuccess(s)
    } catch (ioe : IOException) {
        return LifelineApi.PullResult.PullResultNoUpdate()
    }
}
