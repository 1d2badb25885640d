/*
 * Holds what ImageActivity needs. Concrete stats, publication and archive implementations come in
 * and are exposed only through their interface types. A media cache and a coroutine scope are
 * passed as they are; the activity launches stats sending in that scope.
 */
package org.torvitia.lifeline.ui.image

import androidx.lifecycle.ViewModel

import archive.ArchiveRepoImpl

import app.cache.CacheManager

import app.content.PublicationRepoImplV2

import app.journal.ArchiveRepository
import app.journal.SyncCallbacks

import kotlinx.coroutines.CoroutineScope

import app.stats.StatsInteractor
import app.stats.StatsInteractorImpl

class ImageViewModel(
    statsInteractor: StatsInteractorImpl,
    publicationRepository: PublicationRepoImplV2,
    archiveDataSource: ArchiveRepoImpl,
    val mediaCacheRetriever: CacheManager,
    val applicationScope: CoroutineScope
) : ViewModel() {
    val statsInteractor: StatsInteractor = statsInteractor
    val publicationRepository: SyncCallbacks = publicationRepository
    val archiveDataSource: ArchiveRepository = archiveDataSource
}
