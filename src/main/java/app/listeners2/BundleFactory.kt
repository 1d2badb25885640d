/*
 * Rebuilds media objects from Android Bundles, choosing the kind by the type given at
 * construction. The same class also acts as an item consumer, an always-enabled option and an
 * opener of HTTP connections. The caller fixes the type once, and c then reads that type's keys
 * from the bundle and fills a builder or constructor, using defaults for absent keys. Types 0, 1
 * and 3 each have their own branch, and every other value falls through to building an
 * OverrideSet. openConnection2 does not depend on the type and changes only HTTPS connections.
 */
package app.listeners2

import android.net.Uri
import android.os.Bundle
import app.network.UrlConnectionOpener
import auth.TlsSocketFactory
import com.google.android.exoplayer2.drm.b_2
import com.google.android.exoplayer2.e0_2
import com.google.android.exoplayer2.f_2
import com.google.android.exoplayer2.q_2
import com.google.android.exoplayer2.source.ads.a_2
import com.google.android.exoplayer2.x_2
import immutables.EntryChecks
import immutables.FixedCollection
import immutables.FixedList
import immutables.FixedMap
import media.MediaTrackGroup
import mediautil.BundleHelper
import mediautil.ItemConsumer
import objects.ObjectUtils
import options.OptionSet
import selection.OverrideSet
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

class BundleFactory : f_2.a_2, ItemConsumer, UrlConnectionOpener, OptionSet.Option {
    constructor(type: Int) : super() {
        this.type = type
    }

    /**
     * Selects the branch c takes and is fixed at construction, so one instance only ever rebuilds
     * one kind of object.
     */
    val type: Int

    /**
     * Casts the item to b_2.a_2 and calls its b(), so an item of any other type throws
     * ClassCastException.
     */
    override fun accept(value: Any) {
        (value as b_2.a_2).b()
    }

    /**
     * The result type follows this.type: q_2 for 0, e0_2.a_2 for 1, a_2 for 3 and OverrideSet for
     * anything else, all returned as f_2.
     */
    override fun c(bundle: Bundle): f_2 {
        when (this.type) {
            0 -> {
                // Keys come from q_2.a(index), so writing and reading a field must use the same
                // index; getCharSequence gives null for a missing key, so absent text fields stay
                // null.
                val builder = q_2.a_2()
                builder.a = bundle.getCharSequence(q_2.a(0))
                builder.b = bundle.getCharSequence(q_2.a(1))
                builder.c = bundle.getCharSequence(q_2.a(2))
                builder.d = bundle.getCharSequence(q_2.a(3))
                builder.e = bundle.getCharSequence(q_2.a(4))
                builder.f = bundle.getCharSequence(q_2.a(5))
                builder.g = bundle.getCharSequence(q_2.a(6))
                builder.h = bundle.getParcelable(q_2.a(7))
                // The array is read before it is assigned so that it can be copied below, which
                // keeps the builder from sharing the bundle's array.
                val byteArray = bundle.getByteArray(q_2.a(10))
                // Checking containsKey tells an absent key from a stored 0, which getInt alone
                // cannot do.
                val integer = if (bundle.containsKey(q_2.a(29))) bundle.getInt(q_2.a(29)) else null
                builder.k = if (byteArray != null) byteArray.copyOf() else null
                builder.l = integer
                builder.m = bundle.getParcelable(q_2.a(11))
                builder.x = bundle.getCharSequence(q_2.a(22))
                builder.y = bundle.getCharSequence(q_2.a(23))
                builder.z = bundle.getCharSequence(q_2.a(24))
                builder.C = bundle.getCharSequence(q_2.a(27))
                builder.D = bundle.getCharSequence(q_2.a(28))
                builder.E = bundle.getCharSequence(q_2.a(30))
                builder.F = bundle.getBundle(q_2.a(1000))
                // The nested bundles under indexes 8 and 9 are each rebuilt through x_2.c; a
                // missing key or a null bundle leaves the builder field untouched.
                val listOfBundle8 = q_2.a(8)
                val creator = x_2.c
                var bundle8: Bundle?
                if (bundle.containsKey(listOfBundle8)) {
                    bundle8 = bundle.getBundle(q_2.a(8))
                    if (bundle8 != null) {
                        builder.i = creator.c(bundle8) as x_2
                    }
                }
                val listOfBundle9 = q_2.a(9)
                if (bundle.containsKey(listOfBundle9)) {
                    bundle8 = bundle.getBundle(q_2.a(9))
                    if (bundle8 != null) {
                        builder.j = creator.c(bundle8) as x_2
                    }
                }
                // The remaining numeric and boolean fields are set only when their key exists, so
                // otherwise the builder keeps its own default instead of getInt's 0 or
                // getBoolean's false.
                val listOfBundle12 = q_2.a(12)
                if (bundle.containsKey(listOfBundle12)) {
                    builder.n = bundle.getInt(q_2.a(12))
                }
                val listOfBundle13 = q_2.a(13)
                if (bundle.containsKey(listOfBundle13)) {
                    builder.o = bundle.getInt(q_2.a(13))
                }
                val listOfBundle14 = q_2.a(14)
                if (bundle.containsKey(listOfBundle14)) {
                    builder.p = bundle.getInt(q_2.a(14))
                }
                val listOfBundle15 = q_2.a(15)
                if (bundle.containsKey(listOfBundle15)) {
                    builder.q = bundle.getBoolean(q_2.a(15))
                }
                val listOfBundle16 = q_2.a(16)
                if (bundle.containsKey(listOfBundle16)) {
                    builder.r = bundle.getInt(q_2.a(16))
                }
                val listOfBundle17 = q_2.a(17)
                if (bundle.containsKey(listOfBundle17)) {
                    builder.s = bundle.getInt(q_2.a(17))
                }
                val listOfBundle18 = q_2.a(18)
                if (bundle.containsKey(listOfBundle18)) {
                    builder.t = bundle.getInt(q_2.a(18))
                }
                val listOfBundle19 = q_2.a(19)
                if (bundle.containsKey(listOfBundle19)) {
                    builder.u = bundle.getInt(q_2.a(19))
                }
                val listOfBundle20 = q_2.a(20)
                if (bundle.containsKey(listOfBundle20)) {
                    builder.v = bundle.getInt(q_2.a(20))
                }
                val listOfBundle21 = q_2.a(21)
                if (bundle.containsKey(listOfBundle21)) {
                    builder.w = bundle.getInt(q_2.a(21))
                }
                val listOfBundle25 = q_2.a(25)
                if (bundle.containsKey(listOfBundle25)) {
                    builder.A = bundle.getInt(q_2.a(25))
                }
                val listOfBundle26 = q_2.a(26)
                if (bundle.containsKey(listOfBundle26)) {
                    builder.B = bundle.getInt(q_2.a(26))
                }
                return q_2(builder)
            }
            1 -> {
                // A missing track group bundle is passed to fromNullableBundle as null; the result
                // is cast to MediaTrackGroup, and its length sizes the fallback arrays below.
                val trackGroupCreator = MediaTrackGroup.creator
                val trackGroupBundle = bundle.getBundle(e0_2.a_2.a(0))
                val trackGroup = BundleHelper.fromNullableBundle(trackGroupCreator, trackGroupBundle) as MediaTrackGroup

                val ints = bundle.getIntArray(e0_2.a_2.a(1))
                val trackGroupSize = trackGroup.length
                // Absent support values become a zero-filled array with one entry per track, so a
                // group of 3 tracks gives [0, 0, 0].
                val trackSupport = ObjectUtils.firstNonNull(ints, IntArray(trackGroupSize)) as IntArray

                // Defaults to -1 when the key is absent.
                val selectedIndex = bundle.getInt(e0_2.a_2.a(2), -1)

                val booleans = bundle.getBooleanArray(e0_2.a_2.a(3))
                // Absent selection flags become all false, again with one entry per track.
                val trackSelected = ObjectUtils.firstNonNull(booleans, BooleanArray(trackGroupSize)) as BooleanArray

                return e0_2.a_2(trackGroup, trackSupport, selectedIndex, trackSelected)
            }
            3 -> {
                // A missing list yields an empty array; otherwise each element bundle is rebuilt
                // in order through a_2.a_3.q.
                val bundle0 = bundle.getParcelableArrayList<Bundle?>(a_2.b(1))
                val adGroupsArray: Array<a_2.a_3>
                adGroupsArray = if (bundle0 == null) emptyArray<a_2.a_3>()
                else {
                    Array<a_2.a_3>(bundle0!!.size) { i ->
                        a_2.a_3.q.c(bundle0!!.get(i)) as a_2.a_3
                    }
                }
                // When their keys are absent, the resume offset defaults to 0 and the resume
                // position to the given constant, while the removed count gets getInt's 0.
                val contentResumeOffsetUs = bundle.getLong(a_2.b(2), 0L)
                val adResumePositionUs = bundle.getLong(a_2.b(3), -9223372036854775807L)
                val removedAdGroupCount = bundle.getInt(a_2.b(4))
                // The first constructor argument is always passed as null.
                return a_2(null, adGroupsArray, contentResumeOffsetUs, adResumePositionUs, removedAdGroupCount)
            }
            else -> {
                val overrideCreator = OverrideSet.Override.creator
                // Integer.toString(0, 36) is "0", the key of the override list; a missing list
                // gives FixedList.EMPTY and so an empty map.
                val parcelableArrayList = bundle.getParcelableArrayList<Bundle>(Integer.toString(0, 36))
                val overrides = BundleHelper.fromBundleList(overrideCreator, parcelableArrayList, FixedList.EMPTY)
                // Overrides keyed by their track group, kept as alternating key/value entries
                var entries = arrayOfNulls<Any>(8)
                var size = 0
                // Each override is stored under its own track group, in list order.
                for (index in 0 until overrides.size) {
                    val trackOverride = overrides[index] as OverrideSet.Override
                    val trackGroup = trackOverride.trackGroup
                    val newSize = size + 1
                    // Each entry takes two slots, so the starting capacity of 8 holds four
                    // overrides; the fifth needs 10 slots, which triggers expandedCapacity.
                    val requiredLength = newSize * 2
                    if (requiredLength > entries.size) {
                        entries = entries.copyOf(FixedCollection.Builder.expandedCapacity(entries.size, requiredLength))
                    }
                    EntryChecks.checkEntryNotNull(trackGroup, trackOverride)
                    val keyIndex = size * 2
                    entries[keyIndex] = trackGroup
                    entries[keyIndex + 1] = trackOverride
                    size = newSize
                }
                // Only the first size pairs are filled, and any spare capacity past 2 * size stays
                // null.
                return OverrideSet(FixedMap.create(size, entries))
            }
        }
    }

    /**
     * Returns true unconditionally, so this option never switches itself off.
     */
    override fun isEnabled(): Boolean {
        return true
    }

    /**
     * openConnection only creates the connection object and does not connect, so callers can still
     * set the method, headers and timeouts.
     */
    override fun openConnection2(uri: Uri): HttpURLConnection {
        // Create the HTTP connection
        val urlConnection = URL(uri.toString()).openConnection() as HttpURLConnection

        // Plain HTTP connections are returned as they are, and only HTTPS ones get
        // TlsSocketFactory. If one of the caught exceptions is thrown before the factory is set,
        // the connection keeps its default factory and is still returned.
        if (urlConnection is HttpsURLConnection) {
            try {
                val sc = SSLContext.getInstance("TLSv1.2")
                sc.init(null, null, null)
                urlConnection.sslSocketFactory = TlsSocketFactory()
            } catch (e: NoSuchAlgorithmException) {
                e.message
            } catch (e: KeyManagementException) {
                e.message
            } catch (e: KeyStoreException) {
                e.message
            }
        }

        return urlConnection
    }
}
