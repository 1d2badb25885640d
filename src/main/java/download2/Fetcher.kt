/*
 * Declares the fetcher operations and a companion Registry that builds FetcherImpl instances over
 * modules shared per namespace. getInstance looks up ReplaceContentTask.holders while holding
 * ReplaceContentTask.lock. On a hit it rebuilds Modules from the stored holder. On a miss it
 * builds the handler, database, connection bridge, executor, task runner and observer, stores a
 * Holder under the namespace, and uses the new Modules. On both paths the handler wrapper is
 * acquired inside the lock, and the FetcherImpl is then constructed outside it.
 */
package download2

import archive.ArrayResultCallback
import archive.GroupResultCallback
import app.callback.HandlerConfig
import app.callback.ResultCallback
import callback.StorageResolver
import com.tonyodev.fetch2.database.DownloadInfo
import core.DatabaseWatcher
import core.DownloadObserver
import core.FetcherImpl
import core.ReplaceContentTask
import database.DatabaseManager
import database.DatabaseManagerImpl
import database.DatabaseManagerWrapper
import download3.ConnectionBridge
import executors.IoExecutor
import migrations.Migration
import migrations.MigrationFive
import migrations.MigrationFour
import migrations.MigrationOne
import migrations.MigrationSix
import migrations.MigrationThree
import migrations.MigrationTwo
import runner.TaskRunner
import text.TextFormatter

interface Fetcher {

    /**
     * Every request method returns FetcherImpl rather than Fetcher, so calls can chain on the
     * concrete type.
     */
    fun fetchGroup(groupId: Int, fetchGroupCallback: GroupResultCallback): FetcherImpl
    fun fetchRequests(
        requests: ArrayList<Any?>,
        fetchArrayCallback: ArrayResultCallback
    ): FetcherImpl

    fun replaceRequests(
        groupId: Int,
        vararg requests: ResultCallback<*>,
    ): FetcherImpl

    fun addRequests(
        groupId: Int,
        vararg requests: ResultCallback<*>
    ): FetcherImpl

    fun close()

    fun isClosed(): Boolean

    val defaultManager: FetcherImpl

    companion object Registry {
        private val lock = Any()

        fun getInstance(configuration: JournalRepo): FetcherImpl {
            // Lookup, creation and registration share one synchronized block. Two callers with the
            // same namespace therefore cannot both miss the map and each store their own modules.
            val modules = synchronized(ReplaceContentTask.lock) {
                val holders = ReplaceContentTask.holders
                val holder = holders[configuration.namespace]
                // Only the configuration comes from the caller. Every other module is the
                // holder's, so a later configuration for the same namespace keeps the database and
                // handlers built on the first call.
                val data = if (holder != null) {
                    // reuse the modules already registered for this namespace
                    ReplaceContentTask.Modules(
                        configuration,
                        holder.handlerWrapper,
                        holder.databaseManagerWrapper,
                        holder.connectionBridge,
                        holder.taskRunner,
                        holder.handler,
                        holder.ioExecutor,
                        holder.observer
                    )
                } else {
                    val handlerWrapper = HandlerConfig(configuration.handler, configuration.namespace)
                    val watcher = DatabaseWatcher(configuration.namespace)
                    // A database manager supplied in the configuration takes precedence. Only when
                    // it is null is a DatabaseManagerImpl built, with migrations one to six in
                    // order, the namespace's watcher, and a storage resolver on the default
                    // directory.
                    var fetchDb: DatabaseManager<DownloadInfo>? = configuration.fetchDatabaseManager
                    if (fetchDb == null) {
                        fetchDb = DatabaseManagerImpl(
                            configuration.appContext,
                            configuration.namespace,
                            configuration.logger,
                            arrayOf<Migration>(
                                MigrationOne(), MigrationTwo(), MigrationThree(),
                                MigrationFour(), MigrationFive(), MigrationSix()
                            ),
                            watcher,
                            configuration.databaseCheckEnabled,
                            StorageResolver(
                                configuration.appContext,
                                TextFormatter.defaultDirectory(configuration.appContext)
                            )
                        )
                    }

                    // Each module wraps the one before it: the database wrapper feeds the
                    // connection bridge, and both the task runner and the observer use that
                    // bridge.
                    val dataStoreWrapper = DatabaseManagerWrapper(fetchDb)
                    val connBrije = ConnectionBridge(dataStoreWrapper)
                    val ioExecutor = IoExecutor(configuration.namespace)
                    val taskRunner = TaskRunner(configuration.namespace, connBrije)
                    // The handler is the static ReplaceContentTask.mainHandler, so every namespace
                    // created here uses the same one.
                    val fetchHandler = ReplaceContentTask.mainHandler
                    val v = DownloadObserver(configuration.namespace, taskRunner, connBrije, fetchHandler)
                    val created = ReplaceContentTask.Modules(
                        configuration,
                        handlerWrapper,
                        dataStoreWrapper,
                        connBrije,
                        taskRunner,
                        fetchHandler,
                        ioExecutor,
                        v
                    )
                    // The holder is stored before the block returns, so the next getInstance call
                    // for this namespace takes the reuse branch.
                    holders[configuration.namespace] = ReplaceContentTask.Holder(
                        handlerWrapper,
                        dataStoreWrapper,
                        connBrije,
                        taskRunner,
                        fetchHandler,
                        ioExecutor,
                        v,
                        created.sessionTracker
                    )
                    created
                }
                // Runs on both paths while the lock is still held, once for every getInstance
                // call.
                data.handlerWrapper.acquire()
                data
            }
            // On both paths this is the caller's own configuration, because each Modules is built
            // with the configuration passed in.
            val config = modules.configuration
            return FetcherImpl(
                config.namespace,
                config,
                modules.handlerWrapper,
                modules.uiHandler,
                modules.requestHandler,
                config.logger,
                modules.observer,
                modules.databaseManagerWrapper
            )
        }
    }
}
