/*
 * Builds the home screen each time onStart runs. It reads the sorted publications, keeps those
 * active in view and sorts them into the view's sections by LifeLineType. The other-tape-history
 * category is pulled out into its own contents list. The view is a nullable field that onDestroy
 * clears, and onStart stops early without one. repository is typed as SyncCallbacks but is cast to
 * PublicationRepoImplV2 wherever publications are read, so it must be that implementation.
 */
package app.main

import android.content.SharedPreferences
import app.cache.DiskCache
import app.cache.CacheEntry
import app.content.PublicationRepoImplV2
import app.download.PlaceholderProvider
import app.journal.ArchiveRepository
import app.journal.JournalRepoImpl
import app.journal.SpecialSettingsRepo
import app.journal.SyncCallbacks
import app.language.ScreenUtils
import app.language2.LanguageCache
import app.presenter.BasePresenter
import archive2.MediaItem
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.LifeLineType
import org.torvitia.lifeline.data.SpecialSettings
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.data.generated.isActiveInView
import org.torvitia.lifeline.data.generated.isCollectionItem
import org.torvitia.lifeline.notif.OneSignalNotificationManager

/**
 * Fills the home screen from the stored publications of the content language: the four lists, the
 * quote of the day, the podcast tile, the banner and the unread counters.
 */
class MainPresenter(
    val notificationManager: OneSignalNotificationManager,
    val preferences: SharedPreferences,
    val cacheManager: DiskCache,
    val languageManager: LanguageCache,
    val repository: SyncCallbacks,
    val screenUtils: ScreenUtils,
    val archiveRepository: ArchiveRepository,
    val placeholderProvider: PlaceholderProvider,
    val settingsRepository: SpecialSettingsRepo,
    val journalRepository: JournalRepoImpl
) : BasePresenter() {

    /**
     * The screen sets this before onStart. onDestroy clears it, so later pushes are skipped.
     */
    var view: MainView? = null

    /**
     * The content language the screen was last filled in.
     */
    var languageCode: String = languageManager.getContentLanguage()

    /**
     * languageCode is updated before the view check, so a start without a view still records the
     * language.
     */
    override fun onStart() {
        languageCode = languageManager.getContentLanguage()
        val repo = repository as PublicationRepoImplV2
        val publications = repo.getSortedPublications().filter { it.isActiveInView() }
        // The repository is queried before this check, so a start without a view still reads the
        // publications.
        val view = view ?: return
        view.showCollections(itemsOf(publications, LifeLineType.video))
        view.showArchives(itemsOf(publications, LifeLineType.audio))
        view.showRadioTapes(itemsOf(publications, LifeLineType.other))
        // Other-tape-history items appear only here, because itemsOf removes them from the three
        // typed lists.
        view.showContents(ArrayList(publications
            .filter { it.categoryid == ContentCategory.otherTapeHistory.id }
            .map { mediaItemOf(it, LifeLineType.other) }))
        // The latest publication comes from the repository directly, not from the filtered list
        // above.
        repo.findLatestPublication()?.let { view.showPublication(it) }
        // Only the first podcast in sort order is opened, with the flag true. When there is no
        // podcast, nothing is opened.
        publications.firstOrNull { it.categoryid == ContentCategory.podcast.id }?.let {
            view.openPublication(it, true)
        }
        // showMediaItem is called with null when there is no 24-hour video.
        view.showMediaItem(publications
            .firstOrNull { it.categoryid == ContentCategory.twentyFourHourVideo.id }
            ?.let { mediaItemOf(it, LifeLineType.twentyFourType) })
        loadUnreadCounters()
    }

    /** Whether the publication's media is in the content cache, so it plays offline. */
    override fun isDownloaded(publication: Publication): Boolean =
        cacheManager.createPublicationEntry(publication, CacheEntry.CacheCategory.CONTENT)?.exists2() == true

    override fun onDestroy() {
        view = null
    }

    /**
     * Counts come from the repository's countActiveByType, not from the list onStart filtered.
     */
    override fun loadUnreadCounters() {
        view?.showSettings((repository as PublicationRepoImplV2).countActiveByType())
    }

    /**
     * Returns default SpecialSettings when the repository has none. It is a suspend function, so
     * it must be called from a coroutine.
     */
    suspend fun loadSpecialSettings(): SpecialSettings = settingsRepository.getSettings() ?: SpecialSettings()

    /**
     * For example, an audio-category publication that is a collection item maps to other through
     * typeOf, so it lands in the radio tapes list, not in archives.
     */
    private fun itemsOf(publications: List<Publication>, type: LifeLineType): ArrayList<MediaItem> =
        ArrayList(publications
            .filter { it.categoryid != ContentCategory.otherTapeHistory.id }
            .filter { typeOf(it) == type }
            .map { mediaItemOf(it, type) })

    /**
     * Collection membership takes precedence over the category.
     */
    private fun typeOf(publication: Publication): LifeLineType =
        if (publication.isCollectionItem()) LifeLineType.other
        else ContentCategory.toLifeLineType(publication.categoryid)

    private fun mediaItemOf(publication: Publication, type: LifeLineType) = MediaItem().apply {
        this.publication = publication
        title = publication.title
        // Collection items use the collection thumbnail and all others use their own.
        code = if (publication.isCollectionItem()) publication.collectionThumbnail else publication.thumbnail
        mediaFilter = type
        // sortOrder comes from the category id, whatever type was passed in.
        sortOrder = ContentCategory.forCode(publication.categoryid)
    }
}
