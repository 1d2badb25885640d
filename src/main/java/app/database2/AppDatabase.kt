/*
 * Opens the app's SQLDelight database on one SqlDriver: Schema lays out eleven tables and their
 * indexes, and the class builds one query holder per table, all sharing the same driver. Each
 * holder also gets a back reference to this database, so its write methods can reach other
 * holders' listener lists when they notify. The Queries interface is met by handing back those
 * same holder instances, so code using either path registers on, and is notified through, the same
 * listener lists. Schema.create has to have run on the driver before any holder's statements can
 * find their tables.
 */
package app.database2

import app.query.Queries
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

/**
 * Holders receive this object and the raw driver: their statements run on the driver, while
 * cross-table notifications go through this object.
 */
class AppDatabase(
    driver: SqlDriver,
) : TransacterImpl(driver), Queries {
    /**
     * create only makes tables and indexes; migrate is empty, so no step runs when the schema moves from
     * one version to the next.
     */
    object Schema : SqlDriver.Schema {
        /**
         * Statements run in order, tables first and indexes after, since each CREATE INDEX needs
         * its table to exist; the null identifier and argument count of 0 mean nothing here is
         * cached or bound.
         */
        override fun create(driver: SqlDriver) {
            // The key is page and product identity together, so one page can hold many products,
            // but a plain INSERT of a repeated (PageId, ProductIdentityId) pair is rejected.
            driver.execute(null, """
          CREATE TABLE IF NOT EXISTS MessagesOnThisDay(
              PageId INTEGER NOT NULL,
              ProductId TEXT NOT NULL,
              ProductIdentityId Integer NOT NULL,
              SortId INTEGER NOT NULL,
              Title TEXT NOT NULL,
              PRIMARY KEY (PageId, ProductIdentityId)
          )
          """.trimIndent(), 0)
            // The composite key (PageId, SortId) lets one page keep several entries told apart by
            // SortId.
            driver.execute(null, """
          CREATE TABLE IF NOT EXISTS OTDContents(
              PageId INTEGER NOT NULL,
              OnThisDayRootPageId INTEGER NOT NULL,
              Contents TEXT NOT NULL,
              OnThisDayPlus INTEGER NOT NULL,
              PublishDate TEXT NOT NULL,
              SortId INTEGER NOT NULL,
              Summary TEXT NOT NULL,
              Title TEXT NOT NULL,
              PRIMARY KEY (PageId, SortId)
          )
          """.trimIndent(), 0)
            // Holds one row per page and language code; PostListingQueries.insert adds a pair and
            // update changes fileHash and categoryId for an existing pair.
            driver.execute(null, """
          CREATE TABLE PostListing(
              pageid INTEGER NOT NULL,
              vgrLanguageCode TEXT NOT NULL,
              fileHash TEXT NOT NULL,
              categoryId INTEGER NOT NULL,
              PRIMARY KEY (pageid, vgrLanguageCode)
          )
          """.trimIndent(), 0)
            driver.execute(null, """
          CREATE TABLE IF NOT EXISTS Notification(
              PageId INTEGER NOT NULL PRIMARY KEY,
              AndroidSound TEXT NOT NULL,
              Content TEXT NOT NULL,
              Title TEXT NOT NULL
          )
          """.trimIndent(), 0)
            driver.execute(null, """
          CREATE TABLE IF NOT EXISTS CollectionChild(
              PageId INTEGER NOT NULL PRIMARY KEY,
              FileHash TEXT NOT NULL,
              CollectionPageId INTEGER NOT NULL
          )
          """.trimIndent(), 0)
            // Keyed by (Maid, PageId), so the same Maid can be attached to several pages.
            driver.execute(null, """
          CREATE TABLE IF NOT EXISTS Asset(
              Maid INTEGER NOT NULL,
              PageId INTEGER NOT NULL,
              DigitalAssetUrl TEXT NOT NULL,
              Container TEXT NOT NULL,
              FileName TEXT NOT NULL,
              MultimediaTags TEXT NOT NULL,
              SortOrder INTEGER NOT NULL,
              Type INTEGER NOT NULL,
              PRIMARY KEY (Maid, PageId)
          )
          """.trimIndent(), 0)
            driver.execute(null, """
          CREATE TABLE IF NOT EXISTS OfflinePost(
              PageId INTEGER NOT NULL PRIMARY KEY
          )
          """.trimIndent(), 0)
            driver.execute(null, """
          CREATE TABLE IF NOT EXISTS QOTDContents(
              PageId INTEGER NOT NULL PRIMARY KEY,
              QuoteFile TEXT NOT NULL,
              QuoteText TEXT NOT NULL,
              Scripture TEXT NOT NULL,
              ScriptureText TEXT NOT NULL,
              TapeDate TEXT NOT NULL,
              Title TEXT NOT NULL
          )
          """.trimIndent(), 0)
            driver.execute(null, """
          CREATE TABLE IF NOT EXISTS RegularContents(
              PageId INTEGER NOT NULL PRIMARY KEY,
              Content TEXT NOT NULL,
              Summary TEXT NOT NULL
          )
          """.trimIndent(), 0)
            // No primary key is declared, so identical rows can be stored more than once; lookups
            // by Maid go through the vm_maid index.
            driver.execute(null, """
          CREATE TABLE IF NOT EXISTS VideoMetadata(
              MetaDataId INTEGER NOT NULL,
              Maid INTEGER NOT NULL,
              FileName TEXT NOT NULL,
              DateCreated TEXT NOT NULL,
              BitRate INTEGER NOT NULL,
              TargetBitRate INTEGER NOT NULL,
              Size INTEGER NOT NULL,
              Width INTEGER NOT NULL,
              Height INTEGER NOT NULL
          )
          """.trimIndent(), 0)
            // PageId alone is the key, so each page has a single row whatever its VgrLanguageCode.
            driver.execute(null, """
          CREATE TABLE IF NOT EXISTS Publication(
              PageId Integer NOT NULL PRIMARY KEY,
              MasterPageId Integer NOT NULL,
              CollectionItem Integer NOT NULL,
              CategoryId INTEGER NOT NULL,
              ContentCategoryId INTEGER NOT NULL,
              ExpireDate TEXT NOT NULL,
              PublishDate TEXT NOT NULL,
              LifelineType INTEGER NOT NULL,
              PublishStatus INTEGER NOT NULL,
              Title TEXT NOT NULL,
              UseLocalTime INTEGER NOT NULL,
              FileHash TEXT NOT NULL,
              VgrLanguageCode TEXT NOT NULL
          )
          """.trimIndent(), 0)
            driver.execute(null, "CREATE INDEX IF NOT EXISTS messages_otd_page_id_index ON MessagesOnThisDay(PageId)", 0)
            driver.execute(null, "CREATE INDEX IF NOT EXISTS otd_contents_pageid_index ON OTDContents(PageId)", 0)
            driver.execute(null, "CREATE INDEX IF NOT EXISTS otd_contents_root_pageid_index ON OTDContents(OnThisDayRootPageId)", 0)
            driver.execute(null, "CREATE INDEX IF NOT EXISTS no_page_id ON Notification(PageId)", 0)
            driver.execute(null, "CREATE INDEX IF NOT EXISTS child_collection_pageid_index ON CollectionChild(CollectionPageId)", 0)
            driver.execute(null, "CREATE INDEX IF NOT EXISTS asset_page_id_index ON Asset(PageId)", 0)
            driver.execute(null, "CREATE INDEX IF NOT EXISTS qotd_pageid_index ON QOTDContents(PageId)", 0)
            driver.execute(null, "CREATE INDEX IF NOT EXISTS contents_page_id_index ON RegularContents(PageId)", 0)
            driver.execute(null, "CREATE INDEX IF NOT EXISTS vm_maid ON VideoMetadata(Maid)", 0)
            driver.execute(null, "CREATE INDEX IF NOT EXISTS page_content_page_id_index ON Publication(PageId)", 0)
            driver.execute(null, "CREATE INDEX IF NOT EXISTS page_content_language_index ON Publication(VgrLanguageCode)", 0)
            // Column order matters in this composite index: it can serve a filter on
            // CollectionItem alone or on CollectionItem plus the following columns in order, but
            // not a filter on CategoryId alone.
            driver.execute(null, "CREATE INDEX IF NOT EXISTS page_content_paging_index ON Publication(CollectionItem, VgrLanguageCode, PublishStatus, CategoryId)", 0)
        }

        override val version: Int
            get() = 1

        override fun migrate(driver: SqlDriver, oldVersion: Int, newVersion: Int) {}
    }

    /**
     * Holders are built while this object is still being constructed. The shown holders only store
     * the reference at that point, and lookups such as database.onThisDayQueries happen later
     * inside notify lambdas, so messagesOnThisDayQueries can be built before onThisDayQueries
     * exists.
     */
    val assetQueries: AssetQueries = AssetQueries(this, driver)

    val collectionChildQueries: CollectionChildQueries = CollectionChildQueries(this, driver)

    val messagesOnThisDayQueries: MessagesOnThisDayQueries = MessagesOnThisDayQueries(this, driver)

    val notificationQueries: NotificationQueries = NotificationQueries(this, driver)

    val onThisDayQueries: OnThisDayQueries = OnThisDayQueries(this, driver)

    val offlinePostQueries: OfflinePostQueries = OfflinePostQueries(this, driver)

    val publicationQueries: PublicationQueries = PublicationQueries(this, driver)

    val postListingQueries: PostListingQueries = PostListingQueries(this, driver)

    val qotdQueries: QotdQueries = QotdQueries(this, driver)

    val regularContentsQueries: RegularContentsQueries = RegularContentsQueries(this, driver)

    val videoMetadataQueries: VideoMetadataQueries = VideoMetadataQueries(this, driver)

    /**
     * Each Queries member returns one of the holder fields above rather than a new object, so
     * results and listener lists are shared with code that uses the fields directly; the return
     * type, not the member name, decides which table is reached.
     */
    override val allContentForLanguageAndCategoryListQuery: VideoMetadataQueries
        get() = videoMetadataQueries
    override val byCollectionPageIdQuery: QotdQueries
        get() = qotdQueries
    override val byPageIdWithMetadataQuery: RegularContentsQueries
        get() = regularContentsQueries
    override val contentForPageIdQuery: AssetQueries
        get() = assetQueries
    override val forPageIdQuery: MessagesOnThisDayQueries
        get() = messagesOnThisDayQueries
    override val pagedPostKeysQuery: NotificationQueries
        get() = notificationQueries
    override val pagedPostKeysOfflineQuery: PostListingQueries
        get() = postListingQueries
    override val postVersioningForLanguageQuery: PublicationQueries
        get() = publicationQueries
    override val postListingQuery: OfflinePostQueries
        get() = offlinePostQueries
    override val qOTDContentsQuery: OnThisDayQueries
        get() = onThisDayQueries
    override val pagedPostMetadataQuery: CollectionChildQueries
        get() = collectionChildQueries
}
