/*
 * Maps a stored integer back to an archive filter and expands each filter into the content
 * categories it matches. EVERYTHING is the union of the other three filters' categories.
 */
package org.torvitia.lifeline.ui.archive

import org.torvitia.lifeline.data.ContentCategory

//---------------------------------------------------------------------------------------------------------
// ArchiveFilter
//---------------------------------------------------------------------------------------------------------
enum class ArchiveFilter {
    EVERYTHING,
    VIDEO,
    AUDIO,
    OTHER;

    companion object {
        @JvmStatic
        fun getFilterFromOrdinal(i: Int): ArchiveFilter {
            // The branches follow the order the constants are declared, so values 0 to 3 match
            // their ordinals. Any other value, including negatives, falls back to EVERYTHING.
            return when(i) {
                0 -> EVERYTHING
                1 -> VIDEO
                2 -> AUDIO
                3 -> OTHER
                else -> EVERYTHING
            }
        }
    }

    fun toCategoryFilter(): List<ContentCategory> {
        // The when has no else branch, so adding a constant will not compile until it is given a
        // category list here.
        return when (this) {
            EVERYTHING -> listOf(
                ContentCategory.audio,
                ContentCategory.podcast,
                ContentCategory.video,
                ContentCategory.otherWallpaper,
                ContentCategory.collection
            )
            VIDEO -> listOf(ContentCategory.video)
            // Podcasts count as audio, so they show up under both AUDIO and EVERYTHING.
            AUDIO -> listOf(ContentCategory.audio, ContentCategory.podcast)
            OTHER -> listOf(ContentCategory.otherWallpaper, ContentCategory.collection)
        }
    }
}
