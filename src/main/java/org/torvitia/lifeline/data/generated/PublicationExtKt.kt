/*
 * Extension helpers on Publication and Collection that decide whether an image is available and
 * whether a collection child is the one to show.
 */
@file:JvmName("PublicationExtKt")

package org.torvitia.lifeline.data.generated

import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.MediaType

fun Publication.hasImage(): Boolean = !detailImageUrl.isNullOrEmpty()

/**
 * Keeps only photo-type assets, each mapped through optimizeSquareImage; null assets give an empty
 * list.
 */
fun Publication.images(): List<String> {
    val assets = assets ?: return mutableListOf()
    return assets.mapNotNull {
        if (it.type == MediaType.photos.id) {
            it.optimizeSquareImage()
        } else {
            null
        }
    }.toMutableList()
}

fun Publication.isCollectionItem(): Boolean = collectionItem > 0

fun Publication.parentPageId() = collectionItem

/**
 * An item with collectionItem 0 is always active. A child is active only if its collection has the
 * collection category, is published, and this item is its first published child.
 */
fun Publication.isActiveInView(): Boolean {
    if (collectionItem == 0) return true
    return collection?.categoryid == ContentCategory.collection.id &&
            collection?.isPublished() == true &&
            this.isMostRecentCurrentlyPublishedCollectionChild()
}

fun Collection.mostRecentPublishedCollectionChild(): Publication? {
    return orderedChildPublications?.firstOrNull { it.isPublished }
}

fun Publication.isMostRecentCollectionChild(): Boolean {
    if (collectionItem == 0) return true
    return this.pageid == collection?.orderedChildPublications?.lastOrNull()?.pageid
}

/**
 * For example, with ordered children [A unpublished, B published], B returns true and A returns
 * false.
 */
fun Publication.isMostRecentCurrentlyPublishedCollectionChild(): Boolean {
    if (collectionItem == 0) return true
    return this.pageid == collection?.orderedChildPublications?.firstOrNull { it.isPublished }?.pageid
}
