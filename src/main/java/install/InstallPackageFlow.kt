/*
 * Fetches a publication's install package and stores its contents, emitting percent progress to
 * the collector as it goes. Postings, OnThisDay and QOTD are saved in parallel, then each
 * collection child's content is fetched one at a time. Collections are saved next, followed by the
 * fetched content. One ProgressTracker, sized to the total item count, is advanced between stages.
 * Completed is emitted last even when no package is found.
 */
package install

import android.util.Log
import app.download.ProgressTracker
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import org.torvitia.lifeline.data.generated.v4.content.PostContent

/**
 * Instances of this class collect the relevant data from a publication resource and streams
 * the install progress.
 */
class InstallPackageFlow(
    private val deps: InstallerComponents,
    private val publicationSymbol: String,
) {

    suspend fun collect(collector: FlowCollector<InstallProgress>) {
        val pkg = deps.installPackageSource.fetchInstallPackage(publicationSymbol)
        if (pkg != null) {
            val childPostList = pkg
                .Collections
                .flatMap { it.Children }

            // Each child, collection and list item counts as one step; e.g. 10 children, 2
            // collections, 5 QOTD, 3 OnThisDay and 20 Postings give 40.
            val totalMaxProgress =
                childPostList.size + pkg.Collections.size + pkg.QOTD.size + pkg.OnThisDay.size + pkg.Postings.size
            val progress = ProgressTracker(totalMaxProgress)

            // Save postings, otd and qotd of the package to the db
            val dbProgress = ((pkg.Postings.size + pkg.OnThisDay.size + pkg.QOTD.size) / 2)
            // The three lists' weight is split into two halves around the parallel save; 28 items
            // give 14 and 14, while an odd total such as 27 gives 13 twice.
            progress.incrementBy(dbProgress)
            collector.emit(InstallProgress.InProgress(progress.percent()))
            coroutineScope {
                // coroutineScope returns only after all three saves finish, and a failure in any
                // one cancels the others and is rethrown.
                awaitAll(
                    async {
                        deps.postingDao.saveCollections(publicationSymbol, pkg.Postings)
                        Log.d("PackageInstaller", "finished saving Posts : ${pkg.Postings.size}")
                    },
                    async {
                        deps.otdDao.saveCollections(publicationSymbol, pkg.OnThisDay)
                        Log.d("PackageInstaller", "finished saving OTD : ${pkg.OnThisDay.size}")
                    },
                    async {
                        deps.qotdDao.saveCollections(publicationSymbol, pkg.QOTD)
                        Log.d("PackageInstaller", "finished saving QOTD : ${pkg.QOTD.size}")
                    },
                )
            }
            progress.incrementBy(dbProgress)
            collector.emit(InstallProgress.InProgress(progress.percent()))

            //  Fetch the content of each child post by page id.
            //  Then after collection, save to DB
            val conIt = childPostList.iterator()
            val allPostList = mutableListOf<PostContent>()
            while (conIt.hasNext()) {
                val it = conIt.next()
                //  Increase flow progress.
                progress.incrementBy(1)
                // Progress is emitted before each fetch, so a child counts even when its content
                // comes back null.
                collector.emit(InstallProgress.InProgress(progress.percent()))
                val postContent = deps.postContentApi.getPostContent(it.PageId)
                if (postContent != null) {
                    allPostList.add(postContent)
                }
            }
            //  Collections
            deps.collectionDao.saveCollections(publicationSymbol, pkg.Collections)
            progress.incrementBy(pkg.Collections.size)
            collector.emit(InstallProgress.InProgress(progress.percent()))
            //  Postings
            deps.postingDao.saveCollections(publicationSymbol, allPostList)
        }
        // When the package is null, this is the only emission.
        collector.emit(InstallProgress.Completed)
    }
}
