/*
 * Declares the entry point that hands out eleven generated query objects. Through Transacter, it
 * also lets callers group several calls into one transaction.
 */
package app.query

import app.database2.AssetQueries
import app.database2.CollectionChildQueries
import app.database2.MessagesOnThisDayQueries
import app.database2.NotificationQueries
import app.database2.OfflinePostQueries
import app.database2.OnThisDayQueries
import app.database2.PostListingQueries
import app.database2.PublicationQueries
import app.database2.QotdQueries
import app.database2.RegularContentsQueries
import app.database2.VideoMetadataQueries

import com.squareup.sqldelight.Transacter

/**
 * Gathers one query object per result type, each named for the query it runs, along with the
 * transactions it inherits.
 */
interface Queries : Transacter {
  /**
   * The declared type, not the property name, decides which query object a caller receives; this
   * property yields VideoMetadataQueries.
   */
  val allContentForLanguageAndCategoryListQuery: VideoMetadataQueries

  val byCollectionPageIdQuery: QotdQueries

  val byPageIdWithMetadataQuery: RegularContentsQueries

  val contentForPageIdQuery: AssetQueries

  val forPageIdQuery: MessagesOnThisDayQueries

  val pagedPostKeysQuery: NotificationQueries

  val pagedPostKeysOfflineQuery: PostListingQueries

  val postVersioningForLanguageQuery: PublicationQueries

  val postListingQuery: OfflinePostQueries

  val qOTDContentsQuery: OnThisDayQueries

  val pagedPostMetadataQuery: CollectionChildQueries
}
