/*
 * Removes archive page index entries whose media is missing from the user session cache. It
 * returns early when that cache reports itself unavailable. Otherwise it reads the stored posts,
 * turns them into publications, checks each publication's archive cache entry and removes the page
 * of every publication found missing.
 */
package app.di

import androidx.activity.PublicationMapper
import app.cache.CacheEntry
import org.torvitia.lifeline.App
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.ui.archive.ArchiveFilter

internal suspend fun App.wipeInternalArchiveCache() {
    val mediaCache = userSessionCache.get()
    if (!mediaCache.isAvailable) return

    val archiveDb = notificationCache.get()


    // Grab all the user's content.
    val all = archiveDb.postStore().savePostContent(
        1000, 0, languageManager.getContentLanguage(), ArchiveFilter.EVERYTHING.toCategoryFilter()
    )

    all.size
    // Plain posts map to one publication each, and posts whose content lookup returns null are
    // dropped. Collections are loaded with their children, and only the first publication built
    // from each one is checked.
    val all2 = all.filterNot { it.category == ContentCategory.collection }
    val collectionWithChildren = all.filter { it.category == ContentCategory.collection }
    val publications = all2.mapNotNull {
        archiveDb.postStore().getCollectionContent(it.pageId, languageManager.getContentLanguage())
            ?.let { content -> PublicationMapper.fromPost(content) }
    }
    val collections = collectionWithChildren.mapNotNull {
        archiveDb.contentStore().getCollectionWithChildren(it.pageId, languageManager.getContentLanguage())
    }

    val collectionPubs = collections.map {
        PublicationMapper.fromCollection(it).firstOrNull()
    }.filterNotNull()
    publications.size
    collectionPubs.size


    // A null cache entry counts as missing, as does exists being false; only exists == true keeps
    // the page.
    val missingPlayable = publications.filter {
        val playable = mediaCache.createPublicationEntry(it, CacheEntry.CacheCategory.ARCHIVE)
        val status = playable?.exists
        status != true
    }
    val missingPlayable2 = collectionPubs.filter {
        val playable = mediaCache.createPublicationEntry(it, CacheEntry.CacheCategory.ARCHIVE)
        val status = playable?.exists
        status != true
    }

    missingPlayable.size
    missingPlayable2.size

    missingPlayable.forEach {
        archiveDb.pageIndex().removePage(it.pageid)
    }
    missingPlayable2.forEach {
        archiveDb.pageIndex().removePage(it.pageid)
    }
}
