/*
 * Builds and holds the application's object graph: init fills each lateinit provider field with a
 * SwitchingProvider keyed by an integer id, wrapped in DoubleCheck or SingleCheck, so each object
 * is built on its first get and then reused. SwitchingProvider.get builds an object by reading
 * other provider fields of the same component, so dependencies are resolved lazily, in call order
 * rather than field order. The create methods and companion helpers build new, uncached
 * repositories and interactors on every call from those shared singletons. The inject methods then
 * push these objects into the application, the broadcast receivers and the WorkManager worker
 * factory.
 */
package app.di

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager

import androidx.hilt.work.HiltWorkerFactory
import androidx.hilt.work.WorkerAssistedFactory
import androidx.room.Room
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.squareup.sqldelight.android.AndroidSqliteDriver

import com.google.common.collect.ImmutableMap
import com.google.common.collect.ImmutableSet

import dagger.Lazy
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import dagger.internal.SingleCheck

import javax.inject.Provider

import kotlinx.coroutines.CoroutineScope

import net.openid.appauth.client.LoginReceiver

import org.torvitia.generic.Device
import org.torvitia.generic.VgrApp
import org.torvitia.generic.audio.AudioProviderImpl
import org.torvitia.lifeline.App
import org.torvitia.lifeline.data.dal.PublicationDb
import org.torvitia.lifeline.data.notifications.OfflineNotificationDb
import org.torvitia.lifeline.media.ScheduledAudioCheckinWorker
import org.torvitia.lifeline.notif.OneSignalNotificationManager
import org.torvitia.lifeline.notif.offline.OfflineNotificationReceiver
import org.torvitia.lifeline.receivers.MediaCachingReceiver
import org.torvitia.lifeline.workers.ApiUpdateWorker
import org.torvitia.lifeline.workers.BackgroundCacheWorker
import org.torvitia.lifeline.workers.OfflineStatsWorker

import locale.SystemLocaleProvider
import app.device.DeviceInfo
import app.sermon.download.VoiceSubscribeInteractor

class AppComponentImpl(@JvmField val contextModule: ApplicationContextModule) : FragmentComponentBase() {

    /**
     * Passed to the holder constructors below; it is the same object as this.
     */
    val self: AppComponentImpl = this

    /**
     * Id 5 in init: the default preferences of the application context, one instance that most
     * bindings share.
     */
    lateinit var sharedPreferences: Provider<SharedPreferences>

    /**
     * Id 3: the auth state store built on the application context; read when the auth repo of id 1
     * is built.
     */
    lateinit var contextHelper: Provider<auth.SharedPrefsAuthStateStore>

    /**
     * Id 2: the login config, which gets explicit login and logout intents only when
     * Device.isHeroGeneric() is true.
     */
    lateinit var intentProvider: Provider<auth.LoginConfig>

    /**
     * Id 1: the auth repo, also given to the login receiver and to the SSO interactor.
     */
    lateinit var dataSource: Provider<auth.AuthRepo>

    /**
     * Id 0: the SSO interactor, shared by the login receiver and the journal repo of id 35.
     */
    lateinit var contentManager: Provider<app.sso.SsoInteractorImpl>

    /**
     * Id 4: the language cache, the binding read most often in this component.
     */
    lateinit var languageManager: Provider<app.language2.LanguageCache>

    /**
     * Id 6: the disk cache, also exposed as mediaCacheProviderProvider and as the App's lazy user
     * session cache.
     */
    lateinit var localeRepository: Provider<app.cache.DiskCache>

    /**
     * Id 7: accessors over the SQLite file archiveV2.db; the archive DAO of id 13 comes from it.
     */
    lateinit var archiveDb: Provider<app.content2.DataAccessors>

    /**
     * Id 13: the media store of the archive database, not of the content database.
     */
    lateinit var archiveDao: Provider<app.posts.PostListingDao>

    /**
     * Id 9: the media store of the content database of id 10.
     */
    lateinit var contentDao: Provider<app.posts.PostListingDao>

    /**
     * Id 10: accessors over content.db, a separate file from the one behind archiveDb.
     */
    lateinit var contentDb: Provider<app.content2.DataAccessors>

    /**
     * Id 11: the scope held by App.AppHelpers, returned as it is rather than created here.
     */
    lateinit var appScope: Provider<CoroutineScope>

    /**
     * Id 12: a network availability checker on the application context.
     */
    lateinit var settingsStore: Provider<app.download.StatusCheck>

    /**
     * Id 14: the special settings repo over the language cache and the preferences.
     */
    lateinit var offlineStateStore: Provider<app.journal.SpecialSettingsRepo>

    /**
     * Id 15: the notification controller; its first get also builds ids 16, 17, 18 and 19, in the
     * chain scheduler, state repo, DAO, database.
     */
    lateinit var downloadManager: Provider<notification.HeroNotificationControllerImpl>

    /**
     * Id 16: the alarm notification scheduler.
     */
    lateinit var mediaCache: Provider<notification.NotificationScheduler>

    /**
     * Id 17: the offline notification state repo over the DAO of id 18.
     */
    lateinit var notificationRepo: Provider<notification.OfflineNotifStateRepositoryImpl>

    /**
     * Id 18: the DAO taken from the Room database of id 19.
     */
    lateinit var offlineNotificationDao: Provider<dao.NotificationDao>

    /**
     * Id 19: the Room database stored under the name notification.
     */
    lateinit var offlineNotificationDb: Provider<OfflineNotificationDb>

    /**
     * Id 8; with ids 20, 21 and 26 below, a worker factory typed as Any and cast to a
     * WorkerAssistedFactory provider when inject(App) builds the worker map.
     */
    lateinit var apiUpdateWorkerFactory: Provider<Any>

    /**
     * Id 20: the factory for the background cache worker.
     */
    lateinit var backgroundCacheWorkerFactory: Provider<Any>

    /**
     * Id 21: the factory for the offline stats worker.
     */
    lateinit var offlineStatsWorkerFactory: Provider<Any>

    /**
     * Id 26: the factory for the scheduled audio check-in worker.
     */
    lateinit var scheduledAudioCheckinWorkerFactory: Provider<Any>

    /**
     * Id 24: mobile analytics over the language cache; each stats interactor build reads it twice
     * and gets the same instance both times.
     */
    lateinit var localizedStrings: Provider<app.stats.MobileAnalytics>

    /**
     * Id 22: a DAO from the publication database of id 23; its first get opens that database.
     */
    lateinit var ratingDao: Provider<app.cache2.RatingDao>

    /**
     * Id 23: the Room database named publication, with six migrations.
     */
    lateinit var publicationDb: Provider<PublicationDb>

    /**
     * Id 25: the UuidGenerator object itself, not a new instance.
     */
    lateinit var analyticsTracker: Provider<app.download.UuidGenerator>

    /**
     * Id 29: the voice subscribe interactor over the preferences.
     */
    lateinit var preferencesWrapper: Provider<VoiceSubscribeInteractor>

    /**
     * Id 28: a DAO from the publication database.
     */
    lateinit var radioTapeDao: Provider<app.cache2.RadioTapeDao>

    /**
     * Id 27: the radio tape repo over the DAO of id 28.
     */
    lateinit var radioTapeRepo: Provider<app.journal.RadioTapeRepo>

    /**
     * Id 30: a single FeatureFlags, cached through SingleCheck.
     */
    lateinit var featureFlags: Provider<af.FeatureFlags>

    /**
     * Id 31: the OneSignal manager, initialized right after it is built.
     */
    lateinit var oneSignalManager: Provider<OneSignalNotificationManager>

    /**
     * Id 32: the offline data store, which shares the notification controller, the language cache
     * and the app scope.
     */
    lateinit var offlineDataStore: Provider<org.torvitia.lifeline.data.OfflineDataStore>

    /**
     * Id 33: a DAO from the publication database.
     */
    lateinit var collectionResumeDao: Provider<app.cache2.EntryStore>

    /**
     * Id 34: a placeholder provider, one instance.
     */
    lateinit var placeholderProvider: Provider<app.download.PlaceholderProvider>

    /**
     * Id 35: the journal repo over the journal DAO of id 36 and the SSO interactor of id 0.
     */
    lateinit var journalRepo: Provider<app.journal.JournalRepoImpl>

    /**
     * Id 36: a DAO from the publication database.
     */
    lateinit var journalDao: Provider<app.cache2.JournalDao>

    /**
     * Id 37: a coroutine context provider created with no arguments.
     */
    lateinit var journalSettings: Provider<app.infra.AppCoroutineContextProvider>

    /**
     * Id 38: the feedback service stored on App; that case shows how the instance is shared.
     */
    lateinit var appDataStore: Provider<org.torvitia.lifeline.data.FeedbackService>

    /**
     * Id 39: the audio provider held by App, returned as it is.
     */
    lateinit var audioProvider: Provider<AudioProviderImpl>


    /**
     * Returns the shared empty set rather than building a new set per call.
     */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = ImmutableSet.of()

    /**
     * Resolves the single manager of id 31, so the first call, from here or from anywhere else,
     * builds and initializes it.
     */
    override fun getNotificationManager(): OneSignalNotificationManager = oneSignalManager.get()

    /**
     * Each call makes a new holder around this same component.
     */
    override fun serviceComponentBuilder(): ServiceHolder = ServiceHolder(self)

    /** The media cache binding, under the name the download services read. */
    val mediaCacheProviderProvider: Provider<app.cache.DiskCache> get() = localeRepository

    /**
     * Builds a new stats repository, and with it a new stats interactor, on every call; nothing
     * here is cached.
     */
    fun statsRepository(): g4.StatsRepository = createRepository(this)

    /**
     * Like serviceComponentBuilder, this makes a new holder around this component on each call.
     */
    override fun retainedComponentBuilder(): ComponentHolder = ComponentHolder(self)

    /**
     * Makes a new archive repository on each call. Only the DAO, the accessors, the language cache
     * and the preferences are shared singletons. The listing repo, cache store, content API and
     * differ are new each time. It reads the archive database of ids 7 and 13, so its data stays
     * apart from the publication repo's.
     */
    fun createArchiveRepo(): archive.ArchiveRepoImpl {
        return archive.ArchiveRepoImpl(
            archive.ArchiveListingRepoImpl(
                archiveDao.get(),
                archive.ArchiveMapper(),
                app.cache2.SharedPrefsCacheStore(sharedPreferences.get()),
                sharedPreferences.get()
            ),
            app.content.ContentApiImpl(),
            archiveDb.get(),
            languageManager.get(),
            sharedPreferences.get(),
            app.content.ListingDiffer()
        )
    }

    /**
     * Has the same shape as createArchiveRepo but works over the content database of ids 9 and 10,
     * and adds the app scope and the network checker. The offline notification receiver, two
     * worker types and the OneSignal manager each call it, so each of them gets its own
     * repository.
     */
    fun createPublicationRepo(): app.content.PublicationRepoImplV2 {
        return app.content.PublicationRepoImplV2(
            app.language.ScreenUtils(),
            languageManager.get(),
            app.posts.PublicationDataSource(
                contentDao.get(),
                app.posts.PostManifestApiImpl(),
                app.cache2.SharedPrefsCacheStore(sharedPreferences.get()),
                sharedPreferences.get()
            ),
            app.content.ContentApiImpl(),
            contentDb.get(),
            sharedPreferences.get(),
            app.content.ListingDiffer(),
            appScope.get(),
            settingsStore.get()
        )
    }

    /**
     * Makes a new stats interactor on each call; the DeviceInfo argument is also rebuilt each time
     * from build constants and App helpers.
     */
    fun createStatsInteractor(): app.stats.StatsInteractorImpl {
        return app.stats.StatsInteractorImpl(
            settingsStore.get(),
            ratingDao.get(),
            app.stats.LocationRetrieverImpl(
                localizedStrings.get(),
                sharedPreferences.get()
            ),
            localizedStrings.get(),
            app.journal.SharedPrefsStatsCache(sharedPreferences.get()),
            app.language.ScreenUtils(),
            analyticsTracker.get(),
            appScope.get(),
            kotlin.run {
                val appVersion = VgrApp.getCurrentAppVersion()
                val uuid = App.AppHelpers.getOrCreateUuid()
                // For example, a MANUFACTURER of Acme and a MODEL of X1 give Acme X1.
                val deviceBrand = "${Build.MANUFACTURER} ${Build.MODEL}"
                // A release of 13 on SDK 33 gives 13 (33).
                val androidOsVersion = "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"
                // The checks run in order and the first true one picks the label; a device that
                // matches none gets an empty label.
                val device = when {
                    Device.isHeroGeneric() -> "Agapao Hero"
                    Device.isAgapaoTwoTablet() -> "Agapao 2"
                    Device.isAgapaoOneTablet() -> "Agapao"
                    else -> ""
                }
                // Beta builds report a different app name from all other builds.
                val app = if (App.AppHelpers.isBetaBuild()) "Android_beta" else "Android"

                // The uuid!! throws NullPointerException if getOrCreateUuid returns null, and that
                // stops the whole interactor build.
                DeviceInfo(
                    device,
                    app,
                    androidOsVersion,
                    appVersion,
                    uuid!!,
                    deviceBrand
                )
            }
        )
    }

    /**
     * Gives the receiver the shared SSO interactor of id 0 and the shared auth repo of id 1.
     */
    override fun injectLoginReceiver(loginReceiver: LoginReceiver) {
        loginReceiver.c = contentManager.get()
        loginReceiver.d = dataSource.get()
    }

    /**
     * The state repository and the controller are shared, but the publication repo is built new
     * for this receiver.
     */
    override fun injectOfflineNotificationReceiver(offlineNotificationReceiver: OfflineNotificationReceiver) {
        offlineNotificationReceiver.offlineNotificationRepository = notificationRepo.get()
        offlineNotificationReceiver.offlineNotificationManager = downloadManager.get()
        offlineNotificationReceiver.pubRepo = createPublicationRepo()
    }

    /**
     * Only the feature flags are set, with the instance that SingleCheck caches.
     */
    override fun inject(receiver: MediaCachingReceiver) {
        receiver.featureFlags = featureFlags.get()
    }

    /**
     * Fills the application's fields: shared singletons for language, preferences and the auth
     * store, a new locale provider, lazies over the disk cache and the archive accessors, and a
     * HiltWorkerFactory over the four worker factories.
     */
    @Suppress("UNCHECKED_CAST")
    override fun inject(app: App) {
        app.languageManager = languageManager.get()
        app.prefs = sharedPreferences.get()
        app.mSystemLocaleLocator = SystemLocaleProvider()
        app.secureSharedPreferences = contextHelper.get()
        // Reuse the provider as a lazy if it already is one, otherwise wrap it
        val localeRepository = this.localeRepository
        // DoubleCheck.provider returns a DoubleCheck, which is also a Lazy, so after the init
        // below this branch is taken and the App's lazy and this field share one cached disk
        // cache.
        app.userSessionCache = if (localeRepository is Lazy<*>) {
            localeRepository as Lazy<app.cache.CacheManager>
        } else {
            // Reached only when the field holds a plain provider; DoubleCheck.lazy then adds its
            // own cache on top.
            DoubleCheck.lazy<Provider<app.cache.DiskCache>, app.cache.DiskCache>(localeRepository) as Lazy<app.cache.CacheManager>
        }
        val archiveDb = this.archiveDb
        // Follows the same pattern for the archive accessors of id 7, so the App's
        // notificationCache and archiveDb give the same object.
        app.notificationCache = if (archiveDb is Lazy<*>) {
            archiveDb as Lazy<app.content2.DataAccessors>
        } else {
            DoubleCheck.lazy<Provider<app.content2.DataAccessors>, app.content2.DataAccessors>(archiveDb)
        }
        val apiUpdateWorkerFactory = this.apiUpdateWorkerFactory
        val backgroundCacheWorkerFactory = this.backgroundCacheWorkerFactory
        val offlineStatsWorkerFactory = this.offlineStatsWorkerFactory
        val scheduledAudioCheckinWorkerFactory = this.scheduledAudioCheckinWorkerFactory
        // Each key must match the fully qualified class name that WorkManager passes for its
        // worker, and a worker class missing from this map gets no factory from HiltWorkerFactory.
        // ImmutableMap.of throws on duplicate keys.
        val workerFactories = ImmutableMap.of(
            "org.torvitia.lifeline.workers.ApiUpdateWorker", apiUpdateWorkerFactory,
            "org.torvitia.lifeline.workers.BackgroundCacheWorker", backgroundCacheWorkerFactory,
            "org.torvitia.lifeline.workers.OfflineStatsWorker", offlineStatsWorkerFactory,
            "org.torvitia.lifeline.media.ScheduledAudioCheckinWorker", scheduledAudioCheckinWorkerFactory
        ) as Map<String, Provider<WorkerAssistedFactory<out ListenableWorker>>>
        // A worker factory provider is called whenever a worker is created; the SingleCheck
        // wrapper returns the cached factory, and its create builds a new worker for each run.
        app.workerFactory = HiltWorkerFactory(workerFactories)
    }

    /**
     * Static entry points that take the component explicitly; like the instance methods, each
     * builds new objects on every call.
     */
    companion object {
        /** The publication repository that the screens and view models get, a new one per call. */
        @JvmStatic
        fun createOfflineNotificationHandler(component: AppComponentImpl): app.content.PublicationRepoImplV2 =
            component.createPublicationRepo()

        /**
         * Delegates to the instance method, so every call yields a separate archive repository.
         */
        @JvmStatic
        fun createArchiveRepo(component: AppComponentImpl): archive.ArchiveRepoImpl = component.createArchiveRepo()

        /**
         * Also delegates, so each call gives a new interactor with a new DeviceInfo.
         */
        @JvmStatic
        fun createStatsInteractor(component: AppComponentImpl): app.stats.StatsInteractorImpl = component.createStatsInteractor()

        /**
         * Builds a new repository around a new stats interactor and the shared language cache;
         * statsRepository() on the instance comes here.
         */
        @JvmStatic
        fun createRepository(component: AppComponentImpl): g4.StatsRepository {
            return g4.StatsRepository(
                component.createStatsInteractor(),
                component.languageManager.get()
            )
        }

        /**
         * Builds a new LocalAudioProvider around the application context and the provider of id
         * 39.
         */
        @JvmStatic
        fun createMediaController(component: AppComponentImpl): audio.LocalAudioProvider {
            val context = provideContext(component.contextModule)
            // Throws NullPointerException if the module yields no context, before anything else is
            // built.
            Preconditions.checkNotNullFromProvides(context)
            val provider = component.audioProvider.get()
            return audio.LocalAudioProvider(
                context,
                provider
            )
        }
    }

    /** Builds the binding that belongs to [providerId]. */
    class SwitchingProvider<T>(
        val component: AppComponentImpl,
        val providerId: Int
    ) : Provider<T> {

        /**
         * Builds the object for providerId on each call; caching comes only from the DoubleCheck
         * or SingleCheck wrapper in init. The cast to T is unchecked, so the id given in init must
         * match the declared type, or the mismatch shows up as a ClassCastException at the caller.
         * Dependencies are read through the component's provider fields at call time, so every
         * field must be set before any get runs. An unknown id throws AssertionError carrying that
         * id.
         */
        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            return when (providerId) {
                0 -> app.sso.SsoInteractorImpl(component.dataSource.get(), component.languageManager.get()) as T

                1 -> {
                    val intentProvider = component.intentProvider.get()
                    val contextHelper = component.contextHelper.get()
                    // A new AuthStateStore wraps the shared prefs store of id 3; it is built once
                    // because dataSource is cached.
                    auth.AuthRepo(intentProvider, auth.AuthStateStore(contextHelper)) as T
                }

                2 -> {
                    val builder = auth.LoginConfig.Builder(app.sso.SsoConfig())
                    // Explicit login and logout intents are set only on these devices; on other
                    // devices the builder's own values stand.
                    if (Device.isHeroGeneric()) {
                        val intent = Intent()
                        intent.setPackage("org.torvitia.awebsites")
                        intent.component = ComponentName(
                            "org.torvitia.awebsites",
                            "org.torvitia.awebsites.activities.MainActivity"
                        )
                        builder.loginIntent = intent
                        // The logout intent is a copy, so a later change to one intent does not
                        // alter the other.
                        builder.logoutIntent = intent.clone() as Intent
                    }
                    auth.LoginConfig(builder) as T
                }

                3 -> {
                    val context = provideContext(component.contextModule)
                    // A null context throws here, so a missing context fails before the store is
                    // built rather than inside it.
                    Preconditions.checkNotNullFromProvides(context)
                    auth.SharedPrefsAuthStateStore(context) as T
                }

                4 -> app.language2.LanguageCache(
                    component.sharedPreferences.get(),
                    SystemLocaleProvider(),
                    app.infra.SupportedLanguagesProvider
                ) as T

                5 -> {
                    val context = provideContext(component.contextModule)
                    Preconditions.checkNotNullFromProvides(context)
                    // Returns the default preferences file for the application context's package.
                    PreferenceManager.getDefaultSharedPreferences(context) as T
                }

                6 -> app.cache.DiskCache(app.download.CacheKeyMapperProvider(component.languageManager.get())) as T

                7 -> {
                    val context = provideContext(component.contextModule)
                    Preconditions.checkNotNullFromProvides(context)
                    val cache = app.scope.AppScope()
                    // Cases 7 and 10 differ only in the file name, archiveV2.db here and
                    // content.db there, so archive data and content data live in separate
                    // databases, each with its own AppScope.
                    val helper = AndroidSqliteDriver(app.database2.AppDatabase.Schema, context, "archiveV2.db")
                    app.content2.ContentRepositories(app.database2.AppDatabase(helper), cache) as T
                }

                // WorkManager calls this factory for each worker run; each worker gets new
                // publication and archive repos but the shared settings repo and notification
                // controller.
                8 -> object : WorkerAssistedFactory<ListenableWorker> {
                    override fun create(context: Context, parameters: WorkerParameters): ListenableWorker {
                        return ApiUpdateWorker(
                            context,
                            parameters,
                            component.createPublicationRepo(),
                            component.createArchiveRepo(),
                            component.offlineStateStore.get(),
                            component.downloadManager.get()
                        )
                    }
                } as T

                9 -> {
                    // Asking for this DAO opens the content database of id 10 on first use.
                    val dao = component.contentDb.get().mediaStore()
                    Preconditions.checkNotNullFromProvides(dao)
                    dao as T
                }

                10 -> {
                    val context = provideContext(component.contextModule)
                    Preconditions.checkNotNullFromProvides(context)
                    val cache = app.scope.AppScope()
                    val helper = AndroidSqliteDriver(app.database2.AppDatabase.Schema, context, "content.db")
                    app.content2.ContentRepositories(app.database2.AppDatabase(helper), cache) as T
                }

                11 -> {
                    // The scope comes from App.AppHelpers; a null scope throws here.
                    val scope = App.AppHelpers.getAppScope()
                    Preconditions.checkNotNullFromProvides(scope)
                    scope as T
                }

                12 -> {
                    val context = provideContext(component.contextModule)
                    Preconditions.checkNotNullFromProvides(context)
                    app.infra.NetworkAvailabilityChecker(context) as T
                }

                13 -> {
                    // Asking for this DAO opens the archive database of id 7 on first use.
                    val dao = component.archiveDb.get().mediaStore()
                    Preconditions.checkNotNullFromProvides(dao)
                    dao as T
                }

                14 -> app.journal.SpecialSettingsRepo(component.languageManager.get(), component.sharedPreferences.get()) as T

                15 -> {
                    val context = provideContext(component.contextModule)
                    Preconditions.checkNotNullFromProvides(context)
                    notification.HeroNotificationControllerImpl(
                        context,
                        component.mediaCache.get(),
                        component.sharedPreferences.get(),
                        SystemLocaleProvider(),
                        component.notificationRepo.get()
                    ) as T
                }

                // Takes the state repo of id 17; this case is reached while id 15 is being built.
                16 -> notification.AlarmNotificationScheduler(
                        component.notificationRepo.get(),
                        component.sharedPreferences.get()
                    ) as T

                17 -> notification.OfflineNotifStateRepositoryImpl(component.offlineNotificationDao.get()) as T

                // Calling this opens the notification database of id 19 on first use.
                18 -> component.offlineNotificationDb.get().offlineNotificationDao as T

                19 -> {
                    val context = provideContext(component.contextModule)
                    Preconditions.checkNotNullFromProvides(context)
                    // With a name given, Room stores the database in a file of that name in the
                    // app's database directory.
                    val builder = Room.databaseBuilder(context, OfflineNotificationDb::class.java, "notification")
                    // Main-thread queries are allowed here and for the publication database at id 23.
                    builder.allowMainThreadQueries()
                    builder.build() as T
                }

                // The cache of id 6 and the preferences are shared, while each worker gets its own
                // new publication repo.
                20 -> object : WorkerAssistedFactory<ListenableWorker> {
                    override fun create(context: Context, parameters: WorkerParameters): ListenableWorker {
                        return BackgroundCacheWorker(
                            context,
                            parameters,
                            component.languageManager.get(),
                            component.localeRepository.get(),
                            component.sharedPreferences.get(),
                            component.createPublicationRepo()
                        )
                    }
                } as T

                21 -> object : WorkerAssistedFactory<ListenableWorker> {
                    override fun create(context: Context, parameters: WorkerParameters): ListenableWorker {
                        // Each OfflineStatsWorker gets a new stats interactor, so its DeviceInfo
                        // is read when the worker is created.
                        return OfflineStatsWorker(context, parameters, component.createStatsInteractor())
                    }
                } as T

                22 -> component.publicationDb.get().ratingDao as T

                23 -> {
                    val context = provideContext(component.contextModule)
                    Preconditions.checkNotNullFromProvides(context)
                    val builder = Room.databaseBuilder(context, PublicationDb::class.java, "publication")
                    builder.allowMainThreadQueries()
                    // Room chains these by their start and end versions to reach the current
                    // schema; an installed database at a version that no chain covers makes Room
                    // fail when it opens the database.
                    builder.addMigrations(
                        app.infra.PublicationMigrations.MIGRATION_1,
                        app.infra.PublicationMigrations.MIGRATION_2,
                        app.infra.PublicationMigrations.MIGRATION_3,
                        app.infra.PublicationMigrations.MIGRATION_4,
                        app.infra.PublicationMigrations.MIGRATION_5,
                        app.infra.PublicationMigrations.MIGRATION_6
                    )
                    builder.build() as T
                }

                24 -> app.stats.MobileAnalytics(component.languageManager.get()) as T

                25 -> {
                    // UuidGenerator is referenced as an object, so the check passes and the same
                    // instance always comes back.
                    val tracker = app.download.UuidGenerator
                    Preconditions.checkNotNullFromProvides(tracker)
                    tracker as T
                }

                26 -> object : WorkerAssistedFactory<ListenableWorker> {
                    override fun create(context: Context, parameters: WorkerParameters): ListenableWorker {
                        // Both the radio tape repo and the voice interactor are the shared
                        // instances of ids 27 and 29.
                        return ScheduledAudioCheckinWorker(
                            context,
                            parameters,
                            component.radioTapeRepo.get(),
                            component.preferencesWrapper.get()
                        )
                    }
                } as T

                27 -> {
                    val context = provideContext(component.contextModule)
                    Preconditions.checkNotNullFromProvides(context)
                    app.journal.RadioTapeRepo(
                        context,
                        component.languageManager.get(),
                        component.radioTapeDao.get(),
                        component.sharedPreferences.get()
                    ) as T
                }

                28 -> component.publicationDb.get().radioTapeDao as T

                29 -> VoiceSubscribeInteractor(component.sharedPreferences.get()) as T

                30 -> af.FeatureFlags() as T

                31 -> {
                    val context = provideContext(component.contextModule)
                    Preconditions.checkNotNullFromProvides(context)
                    val languageManager = component.languageManager.get()
                    val publicationRepo = component.createPublicationRepo()
                    // The manager gets a publication repo of its own; languageManager is read once
                    // and passed on.
                    val manager = OneSignalNotificationManager(context, publicationRepo, languageManager)
                    // initialize runs once per instance; sharing the instance relies on the DoubleCheck
                    // wrapper in init.
                    manager.initialize()
                    manager as T
                }

                32 -> {
                    val context = provideContext(component.contextModule)
                    Preconditions.checkNotNullFromProvides(context)
                    org.torvitia.lifeline.data.OfflineDataStore(
                        context,
                        component.sharedPreferences.get(),
                        component.downloadManager.get(),
                        component.languageManager.get(),
                        component.appScope.get()
                    ) as T
                }

                33 -> component.publicationDb.get().collectionResumeDao as T

                34 -> app.download.PlaceholderProvider(0) as T

                35 -> {
                    val context = provideContext(component.contextModule)
                    Preconditions.checkNotNullFromProvides(context)
                    // Needs the SSO interactor of id 0, so its first build also builds the auth
                    // chain of ids 1, 2 and 3.
                    app.journal.JournalRepoImpl(context, component.journalDao.get(), component.contentManager.get()) as T
                }

                36 -> component.publicationDb.get().journalDao as T

                37 -> app.infra.AppCoroutineContextProvider() as T

                38 -> {
                    // Reuses App.dataStore when it is set; otherwise creates it from
                    // App.appContext and stores it back, so App and this binding hold the same
                    // object. The DoubleCheck in init runs this at most once per component.
                    if (App.dataStore == null) {
                        val context = App.appContext
                        App.dataStore = org.torvitia.lifeline.data.FeedbackService(context)
                    }
                    App.dataStore!! as T
                }

                // DoubleCheck caches whatever App.audioProvider holds at the first get, so a later
                // reassignment on App is not seen here.
                39 -> App.audioProvider as T

                else -> throw AssertionError(providerId)
            }
        }
    }

    /**
     * Assigns each lateinit field exactly once, wrapping each SwitchingProvider so its object is
     * built on first get and reused after that. No get runs here, so the order of assignment does
     * not matter; a get on a field before init finishes would throw
     * UninitializedPropertyAccessException. DoubleCheck builds at most one instance even when
     * threads race; SingleCheck also caches but may call its delegate more than once under a race.
     */
    init {
        DoubleCheck.provider(
            SwitchingProvider<auth.SharedPrefsAuthStateStore>(component = this, providerId = 3)
        ).also { contextHelper = it }
        DoubleCheck.provider(
            SwitchingProvider<auth.LoginConfig>(component = this, providerId = 2)
        ).also { intentProvider = it }
        DoubleCheck.provider(
            SwitchingProvider<auth.AuthRepo>(component = this, providerId = 1)
        ).also { dataSource = it }
        DoubleCheck.provider(
            SwitchingProvider<SharedPreferences>(component = this, providerId = 5)
        ).also { sharedPreferences = it }
        DoubleCheck.provider(
            SwitchingProvider<app.language2.LanguageCache>(component = this, providerId = 4)
        ).also { languageManager = it }
        DoubleCheck.provider(
            SwitchingProvider<app.sso.SsoInteractorImpl>(component = this, providerId = 0)
        ).also { contentManager = it }
        DoubleCheck.provider(
            SwitchingProvider<app.cache.DiskCache>(component = this, providerId = 6)
        ).also { localeRepository = it }
        DoubleCheck.provider(
            SwitchingProvider<app.content2.DataAccessors>(component = this, providerId = 7)
        ).also { archiveDb = it }
        DoubleCheck.provider(
            SwitchingProvider<app.content2.DataAccessors>(component = this, providerId = 10)
        ).also { contentDb = it }
        DoubleCheck.provider(
            SwitchingProvider<app.posts.PostListingDao>(component = this, providerId = 9)
        ).also { contentDao = it }
        DoubleCheck.provider(
            SwitchingProvider<CoroutineScope>(component = this, providerId = 11)
        ).also { appScope = it }
        DoubleCheck.provider(
            SwitchingProvider<app.download.StatusCheck>(component = this, providerId = 12)
        ).also { settingsStore = it }
        DoubleCheck.provider(
            SwitchingProvider<app.posts.PostListingDao>(component = this, providerId = 13)
        ).also { archiveDao = it }
        DoubleCheck.provider(
            SwitchingProvider<app.journal.SpecialSettingsRepo>(component = this, providerId = 14)
        ).also { offlineStateStore = it }
        DoubleCheck.provider(
            SwitchingProvider<OfflineNotificationDb>(component = this, providerId = 19)
        ).also { offlineNotificationDb = it }
        DoubleCheck.provider(
            SwitchingProvider<dao.NotificationDao>(component = this, providerId = 18)
        ).also { offlineNotificationDao = it }
        DoubleCheck.provider(
            SwitchingProvider<notification.OfflineNotifStateRepositoryImpl>(component = this, providerId = 17)
        ).also { notificationRepo = it }
        DoubleCheck.provider(
            SwitchingProvider<notification.NotificationScheduler>(component = this, providerId = 16)
        ).also { mediaCache = it }
        DoubleCheck.provider(
            SwitchingProvider<notification.HeroNotificationControllerImpl>(component = this, providerId = 15)
        ).also { downloadManager = it }
        // Worker factories use SingleCheck rather than DoubleCheck, so they are wrapped differently from the
        // other bindings.
        SingleCheck.provider(
            SwitchingProvider<Any>(component = this, providerId = 8)
        ).also { apiUpdateWorkerFactory = it }
        SingleCheck.provider(
            SwitchingProvider<Any>(component = this, providerId = 20)
        ).also { backgroundCacheWorkerFactory = it }
        // The publication database is listed before its DAOs, but since nothing is built here,
        // nothing relies on that order.
        DoubleCheck.provider(
            SwitchingProvider<PublicationDb>(component = this, providerId = 23)
        ).also { publicationDb = it }
        DoubleCheck.provider(
            SwitchingProvider<app.cache2.RatingDao>(component = this, providerId = 22)
        ).also { ratingDao = it }
        DoubleCheck.provider(
            SwitchingProvider<app.stats.MobileAnalytics>(component = this, providerId = 24)
        ).also { localizedStrings = it }
        DoubleCheck.provider(
            SwitchingProvider<app.download.UuidGenerator>(component = this, providerId = 25)
        ).also { analyticsTracker = it }
        SingleCheck.provider(
            SwitchingProvider<Any>(component = this, providerId = 21)
        ).also { offlineStatsWorkerFactory = it }
        DoubleCheck.provider(
            SwitchingProvider<app.cache2.RadioTapeDao>(component = this, providerId = 28)
        ).also { radioTapeDao = it }
        DoubleCheck.provider(
            SwitchingProvider<app.journal.RadioTapeRepo>(component = this, providerId = 27)
        ).also { radioTapeRepo = it }
        DoubleCheck.provider(
            SwitchingProvider<VoiceSubscribeInteractor>(component = this, providerId = 29)
        ).also { preferencesWrapper = it }
        SingleCheck.provider(
            SwitchingProvider<Any>(component = this, providerId = 26)
        ).also { scheduledAudioCheckinWorkerFactory = it }
        // FeatureFlags is also wrapped with SingleCheck, unlike the other non-worker bindings.
        SingleCheck.provider(
            SwitchingProvider<af.FeatureFlags>(component = this, providerId = 30)
        ).also { featureFlags = it }
        DoubleCheck.provider(
            SwitchingProvider<OneSignalNotificationManager>(component = this, providerId = 31)
        ).also { oneSignalManager = it }
        DoubleCheck.provider(
            SwitchingProvider<org.torvitia.lifeline.data.OfflineDataStore>(component = this, providerId = 32)
        ).also { offlineDataStore = it }
        DoubleCheck.provider(
            SwitchingProvider<app.cache2.EntryStore>(component = this, providerId = 33)
        ).also { collectionResumeDao = it }
        DoubleCheck.provider(
            SwitchingProvider<app.download.PlaceholderProvider>(component = this, providerId = 34)
        ).also { placeholderProvider = it }
        DoubleCheck.provider(
            SwitchingProvider<app.cache2.JournalDao>(component = this, providerId = 36)
        ).also { journalDao = it }
        DoubleCheck.provider(
            SwitchingProvider<app.journal.JournalRepoImpl>(component = this, providerId = 35)
        ).also { journalRepo = it }
        DoubleCheck.provider(
            SwitchingProvider<app.infra.AppCoroutineContextProvider>(component = this, providerId = 37)
        ).also { journalSettings = it }
        DoubleCheck.provider(
            SwitchingProvider<org.torvitia.lifeline.data.FeedbackService>(component = this, providerId = 38)
        ).also { appDataStore = it }
        // The last binding; ids 0 to 39 are each wrapped once, and no id is used twice.
        DoubleCheck.provider(
            SwitchingProvider<AudioProviderImpl>(component = this, providerId = 39)
        ).also { audioProvider = it }

    }
}
