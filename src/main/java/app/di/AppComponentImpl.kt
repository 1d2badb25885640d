package app.di

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager

import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import java.util.Objects

import kotlinx.coroutines.c0_2

import l1.w_2

import net.openid.appauth.client.LoginReceiver

import o8.p0_2
import o8.q0_2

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

import app.sermon.download.PreferencesWrapper

/**
 * Hand-written dependency graph: every binding lives in a provider field filled in init, and
 * SwitchingProvider builds the object for each numeric id on demand.
 */
class AppComponentImpl(val contextModule: db.a_2) : AppComponent() {

    /**
     * Captured so holder objects get this component even from nested scopes.
     */
    val self: AppComponentImpl = this

    lateinit var sharedPreferences: gb.a_2<SharedPreferences>

    lateinit var contextHelper: gb.a_2<auth.ContextHelper>

    lateinit var intentProvider: gb.a_2<auth.IntentProvider>

    lateinit var dataSource: gb.a_2<auth.DataSource>

    lateinit var contentManager: gb.a_2<app.sso.SsoInteractorImpl>

    lateinit var languageManager: gb.a_2<app.language2.LanguageCache>

    lateinit var localeRepository: gb.a_2<app.cache.LocaleRepository>

    lateinit var archiveDb: gb.a_2<app.content2.PublicationDatabase>

    lateinit var archiveDao: gb.a_2<app.posts.PublicationDao>

    lateinit var contentDao: gb.a_2<app.posts.PublicationDao>

    lateinit var contentDb: gb.a_2<app.content2.PublicationDatabase>

    lateinit var appScope: gb.a_2<c0_2>

    lateinit var settingsStore: gb.a_2<app.download.StatusCheck>

    lateinit var offlineStateStore: gb.a_2<app.journal.SpecialSettingsRepo>

    lateinit var downloadManager: gb.a_2<td.DownloadManagerImpl>

    lateinit var mediaCache: gb.a_2<td.MediaCache>

    lateinit var notificationRepo: gb.a_2<td.NotificationRepoImpl>

    lateinit var offlineNotificationDao: gb.a_2<kd.OfflineNotificationDao>

    lateinit var offlineNotificationDb: gb.a_2<OfflineNotificationDb>

    lateinit var apiUpdateWorkerFactory: gb.a_2<Any>

    lateinit var backgroundCacheWorkerFactory: gb.a_2<Any>

    lateinit var offlineStatsWorkerFactory: gb.a_2<Any>

    lateinit var scheduledAudioCheckinWorkerFactory: gb.a_2<Any>

    lateinit var localizedStrings: gb.a_2<app.stats.LocalizedStringsImpl>

    lateinit var ratingDao: gb.a_2<app.cache2.RatingDao>

    lateinit var publicationDb: gb.a_2<PublicationDb>

    lateinit var analyticsTracker: gb.a_2<app.download.DefaultAnalyticsTracker>

    lateinit var preferencesWrapper: gb.a_2<PreferencesWrapper>

    lateinit var radioTapeDao: gb.a_2<app.cache2.RadioTapeDao>

    lateinit var radioTapeRepo: gb.a_2<app.journal.RadioTapeRepo>

    lateinit var featureFlags: gb.a_2<af.FeatureFlags>

    lateinit var oneSignalManager: gb.a_2<OneSignalNotificationManager>

    lateinit var offlineDataStore: gb.a_2<org.torvitia.lifeline.data.OfflineDataStore>

    lateinit var collectionResumeDao: gb.a_2<app.cache2.CollectionResumeDao>

    lateinit var placeholderProvider: gb.a_2<app.download.PlaceholderProvider>

    lateinit var journalRepo: gb.a_2<app.journal.JournalRepo>

    lateinit var journalDao: gb.a_2<app.cache2.JournalDao>

    lateinit var journalSettings: gb.a_2<app.infra.JournalSettings>

    lateinit var appDataStore: gb.a_2<org.torvitia.lifeline.data.AppDataStore>

    lateinit var audioProvider: gb.a_2<AudioProviderImpl>


    /**
     * Returns the shared q0_2.s instance rather than building a new set per call.
     */
    override fun getEmptySet(): q0_2 = q0_2.s

    override fun getOneSignalNotificationManager(): OneSignalNotificationManager = oneSignalManager.get()

    /**
     * A fresh ServiceHolder is built on every call, each backed by this component.
     */
    override fun getServiceHolder(): ServiceHolder = ServiceHolder(self)

    override fun getComponentHolder(): ComponentHolder = ComponentHolder(self)

    /**
     * Builds a new repository on every call; only the providers it pulls from can share instances.
     * The same SharedPreferences feeds both the PreferenceStore and the data source, so both see
     * the same stored values.
     */
    fun createArchiveRepo(): app.journal.ArchiveRepository {
        return app.journal.ArchiveRepository(
            archive.ArchiveDataSource(
                archiveDao.get(),
                archive.ArchiveMapper(),
                app.cache2.PreferenceStore(sharedPreferences.get()),
                sharedPreferences.get()
            ),
            app.content.ContentParser(),
            archiveDb.get(),
            languageManager.get(),
            sharedPreferences.get(),
            app.content.ContentFormatter()
        )
    }

    /**
     * Uses the content database and its dao (ids 10 and 9), not the archive pair (ids 7 and 13)
     * that createArchiveRepo uses; mixing them would point the repository at the other database
     * file.
     */
    fun createPublicationRepo(): app.content.PublicationRepository {
        return app.content.PublicationRepository(
            app.language.ApiHelper(),
            languageManager.get(),
            app.posts.PublicationDataSource(
                contentDao.get(),
                app.posts.PublicationMapper(),
                app.cache2.PreferenceStore(sharedPreferences.get()),
                sharedPreferences.get()
            ),
            app.content.ContentParser(),
            contentDb.get(),
            sharedPreferences.get(),
            app.content.ContentFormatter(),
            appScope.get(),
            settingsStore.get()
        )
    }

    /**
     * Unscoped: each caller, including every OfflineStatsWorker run, gets its own interactor and
     * device attributes.
     */
    fun createStatsInteractor(): app.stats.StatsInteractor {
        return app.stats.StatsInteractor(
            settingsStore.get(),
            ratingDao.get(),
            app.stats.StatsUpdater(
                localizedStrings.get(),
                sharedPreferences.get()
            ),
            localizedStrings.get(),
            app.journal.OfflineStatsStore(sharedPreferences.get()),
            app.language.ApiHelper(),
            analyticsTracker.get(),
            appScope.get(),
            kotlin.run {
                // Device attributes are read when the interactor is built, not when stats are
                // sent.
                val appVersion = VgrApp.getCurrentAppVersion()
                // The uuid is force-unwrapped below, so a null result here throws
                // NullPointerException and the interactor is never built.
                val uuid = App.AppHelpers.getOrCreateUuid()
                // Example: a manufacturer "Acme" with model "X1" gives "Acme X1".
                val deviceBrand = "${Build.MANUFACTURER} ${Build.MODEL}"
                // Example: release "13" on SDK 33 gives "13 (33)".
                val androidOsVersion = "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"
                // Order matters if more than one check can be true: the Hero check wins over both
                // tablet checks. Other devices report an empty string.
                val device = when {
                    Device.isHeroGeneric() -> "Agapao Hero"
                    Device.isAgapaoTwoTablet() -> "Agapao 2"
                    Device.isAgapaoOneTablet() -> "Agapao"
                    else -> ""
                }
                val app = if (App.AppHelpers.isBetaBuild()) "Android_beta" else "Android"

                md.DeviceAttributes(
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
     * The receiver's fields are set directly because the receiver is created outside this graph.
     */
    override fun injectLoginReceiver(loginReceiver: LoginReceiver) {
        loginReceiver.c = contentManager.get()
        loginReceiver.d = dataSource.get()
    }

    override fun injectOfflineNotificationReceiver(offlineNotificationReceiver: OfflineNotificationReceiver) {
        offlineNotificationReceiver.notificationRepo = notificationRepo.get()
        offlineNotificationReceiver.downloadManager = downloadManager.get()
        // The receiver gets its own publication repository rather than a shared one.
        offlineNotificationReceiver.publicationRepo = createPublicationRepo()
    }

    override fun inject(receiver: MediaCachingReceiver) {
        receiver.featureFlags = featureFlags.get()
    }

    @Suppress("UNCHECKED_CAST")
    override fun inject(app: App) {
        app.languageManager = languageManager.get()
        app.prefs = sharedPreferences.get()
        app.localeLocator = locale.SystemLocaleProvider()
        app.securePrefs = contextHelper.get()
        // Reuse the provider as a lazy if it already is one, otherwise wrap it
        val localeRepository = this.localeRepository
        // Delays creating the locale repository until the app first reads it.
        app.userSessionCache = if (localeRepository is xa.a_2<*>) {
            localeRepository as xa.a_2<app.cache.LocaleRepository>
        } else {
            fb.a_2<app.cache.LocaleRepository>(Objects.requireNonNull(localeRepository))
        }
        val archiveDb = this.archiveDb
        // Same lazy handling for the archive database, so its SQLite helper is not built during
        // App injection.
        app.notificationCache = if (archiveDb is xa.a_2<*>) {
            archiveDb as xa.a_2<app.content2.PublicationDatabase>
        } else {
            fb.a_2<app.content2.PublicationDatabase>(Objects.requireNonNull(archiveDb))
        }
        val apiUpdateWorkerFactory = this.apiUpdateWorkerFactory
        val backgroundCacheWorkerFactory = this.backgroundCacheWorkerFactory
        val offlineStatsWorkerFactory = this.offlineStatsWorkerFactory
        val scheduledAudioCheckinWorkerFactory = this.scheduledAudioCheckinWorkerFactory
        // Each key must be the worker's fully qualified class name; the lookup by that name fails
        // if a worker is renamed or moved without updating the key.
        o8.h_2.b("org.torvitia.lifeline.workers.ApiUpdateWorker", apiUpdateWorkerFactory)
        o8.h_2.b("org.torvitia.lifeline.workers.BackgroundCacheWorker", backgroundCacheWorkerFactory)
        o8.h_2.b("org.torvitia.lifeline.workers.OfflineStatsWorker", offlineStatsWorkerFactory)
        o8.h_2.b("org.torvitia.lifeline.media.ScheduledAudioCheckinWorker", scheduledAudioCheckinWorkerFactory)
        // The 4 is the number of key-value pairs, and the array alternates key, value; adding a
        // worker means changing both the count and the pairs.
        val workerFactories = p0_2.h(
            4,
            arrayOf<Any>(
                "org.torvitia.lifeline.workers.ApiUpdateWorker", apiUpdateWorkerFactory,
                "org.torvitia.lifeline.workers.BackgroundCacheWorker", backgroundCacheWorkerFactory,
                "org.torvitia.lifeline.workers.OfflineStatsWorker", offlineStatsWorkerFactory,
                "org.torvitia.lifeline.media.ScheduledAudioCheckinWorker", scheduledAudioCheckinWorkerFactory
            )
        )
        // Workers are created through this factory so they receive the repositories built here.
        app.workerFactory = a1.a_2(workerFactories)
    }

    companion object {
        @JvmStatic
        fun createRepository(component: AppComponentImpl): g4.StatsRepository {
            return g4.StatsRepository(
                component.createStatsInteractor(),
                component.languageManager.get()
            )
        }

        @JvmStatic
        fun createMediaController(component: AppComponentImpl): i1.MediaController {
            // Context and provider are read when the controller is built; each call makes a new
            // controller.
            val context = component.contextModule.a
            // Guards against a null context before it reaches the controller.
            androidx.activity.r_2.o(context)
            val provider = component.audioProvider.get()
            return i1.MediaController(
                context,
                provider
            )
        }
    }

    /** Builds the binding that belongs to [providerId]. */
    class SwitchingProvider<T>(
        val component: AppComponentImpl,
        val providerId: Int
    ) : gb.a_2<T> {

        /**
         * The cast to T is unchecked: the id passed in init must match the declared type, or a
         * ClassCastException surfaces at the caller rather than here.
         */
        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            // Ids are fixed by init below; changing a number here without changing it there wires
            // the wrong object.
            return when (providerId) {
                0 -> app.sso.SsoInteractorImpl(component.dataSource.get(), component.languageManager.get()) as T

                1 -> {
                    val intentProvider = component.intentProvider.get()
                    val contextHelper = component.contextHelper.get()
                    auth.DataSource(intentProvider, auth.NavHelper(contextHelper)) as T
                }

                2 -> {
                    val builder = auth.IntentProvider.Builder(app.sso.SsoConfig())
                    // On Hero devices sign-in is routed to a fixed activity in another package;
                    // elsewhere the builder keeps its defaults.
                    if (Device.isHeroGeneric()) {
                        val intent = Intent()
                        intent.setPackage("org.torvitia.awebsites")
                        intent.component = ComponentName(
                            "org.torvitia.awebsites",
                            "org.torvitia.awebsites.activities.MainActivity"
                        )
                        builder.ssoActivity = intent
                        // A clone keeps activity and service as separate Intent objects, so
                        // changing one does not change the other.
                        builder.ssoService = intent.clone() as Intent
                    }
                    auth.IntentProvider(builder) as T
                }

                3 -> {
                    val context = component.contextModule.a
                    androidx.activity.r_2.o(context)
                    auth.ContextHelper(context) as T
                }

                4 -> app.language2.LanguageCache(
                    component.sharedPreferences.get(),
                    locale.SystemLocaleProvider(),
                    app.infra.SupportedLanguagesProvider
                ) as T

                5 -> {
                    val context = component.contextModule.a
                    androidx.activity.r_2.o(context)
                    PreferenceManager.getDefaultSharedPreferences(context) as T
                }

                6 -> app.cache.LocaleRepository(app.download.AppStateStore(component.languageManager.get())) as T

                7 -> {
                    val context = component.contextModule.a
                    androidx.activity.r_2.o(context)
                    val cache = b0.DbCache()
                    // The file name selects the database; id 10 uses the same code with
                    // "content.db", so the two must stay distinct.
                    val helper = ja.SqliteHelper(context, "archiveV2.db")
                    app.content2.PublicationDatabaseImpl(app.database2.DatabaseAccessor(helper), cache) as T
                }

                // Returns a factory, not a worker; each call to a builds a worker with fresh
                // repositories.
                8 -> object : a1.b_2 {
                    override fun a(context: Context, parameters: WorkerParameters): ListenableWorker {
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
                    val dao = component.contentDb.get().publicationDao()
                    androidx.activity.r_2.o(dao)
                    dao as T
                }

                10 -> {
                    val context = component.contextModule.a
                    androidx.activity.r_2.o(context)
                    val cache = b0.DbCache()
                    val helper = ja.SqliteHelper(context, "content.db")
                    app.content2.PublicationDatabaseImpl(app.database2.DatabaseAccessor(helper), cache) as T
                }

                11 -> {
                    val scope = App.AppHelpers.getAppScope()
                    androidx.activity.r_2.o(scope)
                    scope as T
                }

                12 -> {
                    val context = component.contextModule.a
                    androidx.activity.r_2.o(context)
                    app.infra.StatusCheckImpl(context) as T
                }

                13 -> {
                    val dao = component.archiveDb.get().publicationDao()
                    androidx.activity.r_2.o(dao)
                    dao as T
                }

                14 -> app.journal.SpecialSettingsRepo(component.languageManager.get(), component.sharedPreferences.get()) as T

                15 -> {
                    val context = component.contextModule.a
                    androidx.activity.r_2.o(context)
                    td.DownloadManagerImpl(
                        context,
                        component.mediaCache.get(),
                        component.sharedPreferences.get(),
                        locale.SystemLocaleProvider(),
                        component.notificationRepo.get()
                    ) as T
                }

                16 -> td.MediaCacheImpl(
                        component.notificationRepo.get(),
                        component.sharedPreferences.get()
                    ) as T

                17 -> td.NotificationRepoImpl(component.offlineNotificationDao.get()) as T

                // Depends on id 19 having built the Room database first.
                18 -> component.offlineNotificationDb.get().offlineNotificationDao as T

                19 -> {
                    val context = component.contextModule.a
                    androidx.activity.r_2.o(context)
                    val builder = w_2.a(context, OfflineNotificationDb::class.java, "notification")
                    // Builder flag h is set here and for the publication database at id 23.
                    builder.h = true
                    builder.b() as T
                }

                20 -> object : a1.b_2 {
                    override fun a(context: Context, parameters: WorkerParameters): ListenableWorker {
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

                21 -> object : a1.b_2 {
                    override fun a(context: Context, parameters: WorkerParameters): ListenableWorker {
                        return OfflineStatsWorker(context, parameters, component.createStatsInteractor())
                    }
                } as T

                22 -> component.publicationDb.get().ratingDao as T

                23 -> {
                    val context = component.contextModule.a
                    androidx.activity.r_2.o(context)
                    val builder = w_2.a(context, PublicationDb::class.java, "publication")
                    builder.h = true
                    // Migrations are listed in order; a schema bump needs a new migration appended
                    // here, or opening an older database fails.
                    builder.a(
                        app.infra.PublicationMigrations.MIGRATION_1,
                        app.infra.PublicationMigrations.MIGRATION_2,
                        app.infra.PublicationMigrations.MIGRATION_3,
                        app.infra.PublicationMigrations.MIGRATION_4,
                        app.infra.PublicationMigrations.MIGRATION_5,
                        app.infra.PublicationMigrations.MIGRATION_6
                    )
                    builder.b() as T
                }

                24 -> app.stats.LocalizedStringsImpl(component.languageManager.get()) as T

                25 -> {
                    val tracker = app.download.DefaultAnalyticsTracker
                    androidx.activity.r_2.o(tracker)
                    tracker as T
                }

                26 -> object : a1.b_2 {
                    override fun a(context: Context, parameters: WorkerParameters): ListenableWorker {
                        return ScheduledAudioCheckinWorker(
                            context,
                            parameters,
                            component.radioTapeRepo.get(),
                            component.preferencesWrapper.get()
                        )
                    }
                } as T

                27 -> {
                    val context = component.contextModule.a
                    androidx.activity.r_2.o(context)
                    app.journal.RadioTapeRepo(
                        context,
                        component.languageManager.get(),
                        component.radioTapeDao.get(),
                        component.sharedPreferences.get()
                    ) as T
                }

                28 -> component.publicationDb.get().radioTapeDao as T

                29 -> PreferencesWrapper(component.sharedPreferences.get()) as T

                30 -> af.FeatureFlags() as T

                31 -> {
                    val context = component.contextModule.a
                    androidx.activity.r_2.o(context)
                    val languageManager = component.languageManager.get()
                    val publicationRepo = component.createPublicationRepo()
                    val manager = OneSignalNotificationManager(context, publicationRepo, languageManager)
                    // initialize runs once per instance; sharing the instance relies on the fb.a_2
                    // wrapper in init.
                    manager.initialize()
                    manager as T
                }

                32 -> {
                    val context = component.contextModule.a
                    androidx.activity.r_2.o(context)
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
                    val context = component.contextModule.a
                    androidx.activity.r_2.o(context)
                    app.journal.JournalRepo(context, component.journalDao.get(), component.contentManager.get()) as T
                }

                36 -> component.publicationDb.get().journalDao as T

                37 -> app.infra.JournalSettings() as T

                38 -> {
                    // Builds the store only once and keeps it on App, so later calls reuse the
                    // same instance.
                    if (App.dataStore == null) {
                        val context = App.appContext
                        App.dataStore = org.torvitia.lifeline.data.AppDataStore(context)
                    }
                    App.dataStore!! as T
                }

                // Reads the lazy value, creating the audio provider on first access.
                39 -> App.audioProvider.value as AudioProviderImpl as T

                else -> throw AssertionError(providerId)
            }
        }
    }

    /**
     * Order follows dependencies only loosely: providers read other fields lazily in get, so every
     * field must be set before the first get.
     */
    init {
        fb.a_2.a(
            SwitchingProvider<auth.ContextHelper>(component = this, providerId = 3)
        ).also { contextHelper = it }
        fb.a_2.a(
            SwitchingProvider<auth.IntentProvider>(component = this, providerId = 2)
        ).also { intentProvider = it }
        fb.a_2.a(
            SwitchingProvider<auth.DataSource>(component = this, providerId = 1)
        ).also { dataSource = it }
        fb.a_2.a(
            SwitchingProvider<SharedPreferences>(component = this, providerId = 5)
        ).also { sharedPreferences = it }
        fb.a_2.a(
            SwitchingProvider<app.language2.LanguageCache>(component = this, providerId = 4)
        ).also { languageManager = it }
        fb.a_2.a(
            SwitchingProvider<app.sso.SsoInteractorImpl>(component = this, providerId = 0)
        ).also { contentManager = it }
        fb.a_2.a(
            SwitchingProvider<app.cache.LocaleRepository>(component = this, providerId = 6)
        ).also { localeRepository = it }
        fb.a_2.a(
            SwitchingProvider<app.content2.PublicationDatabase>(component = this, providerId = 7)
        ).also { archiveDb = it }
        fb.a_2.a(
            SwitchingProvider<app.content2.PublicationDatabase>(component = this, providerId = 10)
        ).also { contentDb = it }
        fb.a_2.a(
            SwitchingProvider<app.posts.PublicationDao>(component = this, providerId = 9)
        ).also { contentDao = it }
        fb.a_2.a(
            SwitchingProvider<c0_2>(component = this, providerId = 11)
        ).also { appScope = it }
        fb.a_2.a(
            SwitchingProvider<app.download.StatusCheck>(component = this, providerId = 12)
        ).also { settingsStore = it }
        fb.a_2.a(
            SwitchingProvider<app.posts.PublicationDao>(component = this, providerId = 13)
        ).also { archiveDao = it }
        fb.a_2.a(
            SwitchingProvider<app.journal.SpecialSettingsRepo>(component = this, providerId = 14)
        ).also { offlineStateStore = it }
        fb.a_2.a(
            SwitchingProvider<OfflineNotificationDb>(component = this, providerId = 19)
        ).also { offlineNotificationDb = it }
        fb.a_2.a(
            SwitchingProvider<kd.OfflineNotificationDao>(component = this, providerId = 18)
        ).also { offlineNotificationDao = it }
        fb.a_2.a(
            SwitchingProvider<td.NotificationRepoImpl>(component = this, providerId = 17)
        ).also { notificationRepo = it }
        fb.a_2.a(
            SwitchingProvider<td.MediaCache>(component = this, providerId = 16)
        ).also { mediaCache = it }
        fb.a_2.a(
            SwitchingProvider<td.DownloadManagerImpl>(component = this, providerId = 15)
        ).also { downloadManager = it }
        // Worker factories use fb.b_2 rather than fb.a_2, so they are wrapped differently from the
        // other bindings.
        fb.b_2.a(
            SwitchingProvider<Any>(component = this, providerId = 8)
        ).also { apiUpdateWorkerFactory = it }
        fb.b_2.a(
            SwitchingProvider<Any>(component = this, providerId = 20)
        ).also { backgroundCacheWorkerFactory = it }
        fb.a_2.a(
            SwitchingProvider<PublicationDb>(component = this, providerId = 23)
        ).also { publicationDb = it }
        fb.a_2.a(
            SwitchingProvider<app.cache2.RatingDao>(component = this, providerId = 22)
        ).also { ratingDao = it }
        fb.a_2.a(
            SwitchingProvider<app.stats.LocalizedStringsImpl>(component = this, providerId = 24)
        ).also { localizedStrings = it }
        fb.a_2.a(
            SwitchingProvider<app.download.DefaultAnalyticsTracker>(component = this, providerId = 25)
        ).also { analyticsTracker = it }
        fb.b_2.a(
            SwitchingProvider<Any>(component = this, providerId = 21)
        ).also { offlineStatsWorkerFactory = it }
        fb.a_2.a(
            SwitchingProvider<app.cache2.RadioTapeDao>(component = this, providerId = 28)
        ).also { radioTapeDao = it }
        fb.a_2.a(
            SwitchingProvider<app.journal.RadioTapeRepo>(component = this, providerId = 27)
        ).also { radioTapeRepo = it }
        fb.a_2.a(
            SwitchingProvider<PreferencesWrapper>(component = this, providerId = 29)
        ).also { preferencesWrapper = it }
        fb.b_2.a(
            SwitchingProvider<Any>(component = this, providerId = 26)
        ).also { scheduledAudioCheckinWorkerFactory = it }
        // FeatureFlags is also wrapped with fb.b_2, unlike the other non-worker bindings.
        fb.b_2.a(
            SwitchingProvider<af.FeatureFlags>(component = this, providerId = 30)
        ).also { featureFlags = it }
        fb.a_2.a(
            SwitchingProvider<OneSignalNotificationManager>(component = this, providerId = 31)
        ).also { oneSignalManager = it }
        fb.a_2.a(
            SwitchingProvider<org.torvitia.lifeline.data.OfflineDataStore>(component = this, providerId = 32)
        ).also { offlineDataStore = it }
        fb.a_2.a(
            SwitchingProvider<app.cache2.CollectionResumeDao>(component = this, providerId = 33)
        ).also { collectionResumeDao = it }
        fb.a_2.a(
            SwitchingProvider<app.download.PlaceholderProvider>(component = this, providerId = 34)
        ).also { placeholderProvider = it }
        fb.a_2.a(
            SwitchingProvider<app.cache2.JournalDao>(component = this, providerId = 36)
        ).also { journalDao = it }
        fb.a_2.a(
            SwitchingProvider<app.journal.JournalRepo>(component = this, providerId = 35)
        ).also { journalRepo = it }
        fb.a_2.a(
            SwitchingProvider<app.infra.JournalSettings>(component = this, providerId = 37)
        ).also { journalSettings = it }
        fb.a_2.a(
            SwitchingProvider<org.torvitia.lifeline.data.AppDataStore>(component = this, providerId = 38)
        ).also { appDataStore = it }
        fb.a_2.a(
            SwitchingProvider<AudioProviderImpl>(component = this, providerId = 39)
        ).also { audioProvider = it }

    }
}
