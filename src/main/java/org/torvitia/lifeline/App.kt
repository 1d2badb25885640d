/*
 * Application class that runs process-wide setup once and keeps shared state in static fields for
 * code that has no injection. onCreate copies injected values into companion fields, records first
 * launch, and migrates preferences. It also configures the Fetch and FileDownloader download
 * libraries, stores the Hero notification flag and broadcasts it, and builds the translation
 * chain. On Vantron tablets it launches work manager setup in the background. AppHelpers and the
 * companion hand out singletons created on first use. Several of them read appContext or
 * systemLocaleLocator with !!, so they need onCreate to have run first.
 */
package org.torvitia.lifeline

import app.content2.DataAccessors
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.DisplayMetrics
import androidx.hilt.work.HiltWorkerFactory
import androidx.multidex.MultiDex
import androidx.work.Configuration
import com.google.firebase.FirebaseApp
import com.liulishuo.filedownloader.FileDownloader
import dagger.Lazy
import app.di.InjectableApp
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import locale.LocaleProvider
import locale.SystemLocaleProvider
import app.language2.LanguageCache
import app.language2.ContentLanguageSource
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import messages.ActionToPerformOnStringCache
import messages.PlayAudioMessage
import org.torvitia.generic.Device
import org.torvitia.generic.VgrApp
import org.torvitia.generic.audio.AudioProviderImpl
import org.torvitia.generic.cache.StringCacheProvider
import org.torvitia.lifeline.data.FeedbackService
import org.greenrobot.eventbus.EventBus
import auth.SecureSharedPreferences
import app.cache.CacheManager
import app.cache.NotificationQueueStore
import app.cache.SessionStore
import app.download.UuidGenerator
import app.network.ApiClientFactory
import textkit.TextKit
import translation.TranslationProvider

/**
 * Application class for injections
 */
class App : InjectableApp(), Configuration.Provider{

    /**
     * The injected fields are read in onCreate only after super.onCreate, so that call has to stay
     * first.
     */
    @Inject
    lateinit var languageManager: LanguageCache

    @Inject
    lateinit var prefs: SharedPreferences

    @Inject
    lateinit var mSystemLocaleLocator: LocaleProvider

    @Inject
    lateinit var secureSharedPreferences: SecureSharedPreferences

    /**
     * Lazy defers building the instance until get() is first called.
     */
    @Inject
    lateinit var userSessionCache: Lazy<CacheManager>

    @Inject
    lateinit var notificationCache: Lazy<DataAccessors>

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    /**
     * WorkManager takes its configuration from this provider, and the Hilt factory lets workers
     * receive injected dependencies.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        val builder = Configuration.Builder()
        builder.setWorkerFactory(workerFactory)
        return builder.build()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext, so classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // The default FirebaseApp (Crashlytics' and Analytics' host), from the google_services values: Robolectric
        // starts no content provider, so FirebaseInitProvider's start is made here.
        FirebaseApp.initializeApp(this)
        // These statics are filled before anything below calls into AppHelpers, which dereferences
        // appContext with !!.
        appContext = applicationContext
        appPrefs = prefs
        preferences = prefs
        appComponent = generatedComponent()
        // isFirstAppLaunch is recomputed on every process start and is true only while
        // "beenViewedSetKey" has never been stored.
        if (VgrApp.getSharedPreferences().contains("beenViewedSetKey")) {
            VgrApp.getSharedPreferences().edit().putBoolean("isFirstAppLaunch", false).apply()
        } else {
            VgrApp.getSharedPreferences().edit().putBoolean("isFirstAppLaunch", true).apply()
        }

        // Any entry stored under the language cache's name is removed, so each process start
        // begins without it.
        if (VgrApp.getSharedPreferences().contains(languageManager.getCacheName())) {
            VgrApp.getSharedPreferences().edit().remove(languageManager.getCacheName()).apply()
        }
        // This must be set before areHeroNotifsAllowed runs below, because that method casts it to
        // SystemLocaleProvider with !!.
        systemLocaleLocator = mSystemLocaleLocator
        secureSharedPreferences.importFrom(VgrApp.getSharedPreferences())

        // The default Fetch instance allows up to 5 parallel downloads, reports progress every
        // 1000 ms, and retries when the network returns.
        val transitionSettings = FetchConfiguration.Builder(this)
        transitionSettings.enableRetryOnNetworkGain(true)
        transitionSettings.setDownloadConcurrentLimit(5)
        transitionSettings.setProgressReportingInterval(1000L)
        Fetch.setDefaultInstanceConfiguration(transitionSettings.build())

        // On Hero and Agapao devices the helper store is made eagerly. Elsewhere getSessionHelper
        // creates it on first call.
        if(Device.isHeroGeneric() || Device.isAgapaoGeneric()){
            if (sessionHelper == null) {
                sessionHelper = NotificationQueueStore()
            }
        }
        if(Device.isAgapaoGeneric() || Device.isHeroGeneric()){
            // The result is stored, so later starts return the stored value. For example, on a
            // first start on a Hero device with a Spanish locale, the key is absent and the
            // language is not "en", so false is stored and the disable broadcast is sent.
            if(AppHelpers.areHeroNotifsAllowed()){
                VgrApp.getSharedPreferences().edit().putBoolean("allowHeroNotifs", true).apply()
                val intent = Intent("org.torvitia.tablet.enableLifelineNotifications")
                VgrApp.getVgrAppContext().sendBroadcast(intent)
            } else {
                VgrApp.getSharedPreferences().edit().putBoolean("allowHeroNotifs", false).apply()
                val intent = Intent("org.torvitia.tablet.disableLifelineNotifications")
                VgrApp.getVgrAppContext().sendBroadcast(intent)
            }
        }

        // Translation path: TextKit asks its TranslationProvider, which loads through the
        // ContentLanguageSource backed by languageManager. The same source is also published as
        // ContentLanguageSource.instance.
        val contentLanguageSource = ContentLanguageSource(languageManager)
        ContentLanguageSource.instance = contentLanguageSource
        val translationProvider = TranslationProvider()
        translationProvider.loader = contentLanguageSource
        TextKit.translationProvider = translationProvider

        // Set up the FileDownloader service
        FileDownloader.setup(applicationContext);
        // Connections that FileDownloader opens are made by the creator from ApiClientFactory.
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(ApiClientFactory.connectionCreator()).commit()

        if(Device.isVantronTablet()){
            // Dispatchers.Default overrides the scope's main dispatcher, so the setup runs off the
            // main thread, while failures still reach the scope's handler.
            AppHelpers.getAppScope().launch(Dispatchers.Default) {
                SetupRadioLifelineWorkManager(this@App)
            }
        }
    }

    override fun onTerminate() {
        // Posting this message on the default EventBus tells subscribers to stop all audio.
        val halt_all_audio_msg = PlayAudioMessage(ActionToPerformOnStringCache.stop)
        EventBus.getDefault().post(halt_all_audio_msg)
        super.onTerminate()
    }

    /**
     * Holds the singletons that are created on first call and reused afterwards.
     */
    object AppHelpers{
        @JvmStatic
        fun getAppScope():CoroutineScope = scope

        val appScope: CoroutineScope
            @JvmName("appScopeValue") get() = scope

        @JvmStatic
        fun getStringCacheProvider():StringCacheProvider{
            if(stringCacheProvider == null)
                // The cache keeps its entries in the shared app preferences under keys with this
                // prefix.
                stringCacheProvider = StringCacheProvider(VgrApp.getSharedPreferences(), "tsncp-")
            return stringCacheProvider!!
        }

        @JvmStatic
        fun getDisplayMetrics(): DisplayMetrics = getDisplayMetrics2()

        @JvmStatic
        fun getDisplayMetrics2(): DisplayMetrics {
            // The metrics are read once and then cached, so later changes to the display are not
            // picked up. This needs appContext to have been set in onCreate.
            if(displayMetrics == null)
                displayMetrics = appContext!!.resources.displayMetrics
            return displayMetrics!!
        }

        @JvmStatic
        fun getAudioProvider(): SessionStore {
            // getAudioProvider and getPositionStore return this same SessionStore instance.
            if(sessionManager == null)
                sessionManager = SessionStore()
            return sessionManager!!
        }

        @JvmStatic
        fun getPositionStore(): SessionStore = getAudioProvider()

        @JvmStatic
        fun getOrCreateUuid():String{
            var uuid = ""
            // The lock makes the check-then-write atomic, so concurrent first calls get the same
            // id. apply() updates the in-memory preferences at once, so the next call sees the new
            // value. A stored empty value is treated as missing and replaced.
            synchronized(uuidLock) {
                if(!VgrApp.getSharedPreferences().contains("uuid")){
                    uuid = UuidGenerator.generateId()
                    VgrApp.getSharedPreferences().edit().putString("uuid", uuid).apply()
                } else{
                    uuid = VgrApp.getSharedPreferences().getString("uuid", "") as String
                    if("".equals(uuid, ignoreCase = true)){
                        uuid = UuidGenerator.generateId()
                        VgrApp.getSharedPreferences().edit().putString("uuid", uuid).apply()
                    }
                }
            }
            return uuid
        }

        @JvmStatic
        fun areHeroNotifsAllowed(): Boolean {
            // A stored value always wins and defaults to true. Without one, only a Hero or Agapao
            // device with an English locale gets true: "es" gives false, and any other device
            // gives false.
            if(VgrApp.getSharedPreferences().contains("allowHeroNotifs"))
                return VgrApp.getSharedPreferences().getBoolean("allowHeroNotifs", true)
            else {
                if(Device.isHeroGeneric() || Device.isAgapaoGeneric()) {
                    if(!(systemLocaleLocator!! as SystemLocaleProvider).getLocale().language.equals("en", ignoreCase = true))
                        return false
                } else return false
            }
            return true
        }

        //Check if the user is a tester that should be testing the notification queue on Hero/Agapao tablets
        @JvmStatic
        fun isLifelineTestUser(): Boolean {
            // Returns true only when the roles string is non-empty, a "loginUser" key exists, and
            // the roles contain "LifelineNotificationsTest" with matching case.
            val loginUserRoles: String = VgrApp.getSharedPreferences().getString("loginUserRoles", "") as String
            if (loginUserRoles.isNotEmpty()) {
                if (VgrApp.getSharedPreferences().contains("loginUser")) {
                    return loginUserRoles.contains("LifelineNotificationsTest", ignoreCase = false)
                }
            }
            return false
        }

        @JvmStatic
        fun isBetaBuild(): Boolean{
            // Beta means the package name ends with "beta", as in "x.beta". Missing package info
            // or a missing name gives false.
            var beta = false
            val packageInfo = VgrApp.getPackageInfo()
            if(packageInfo != null){
                if(packageInfo.packageName != null){
                    val packageName = packageInfo.packageName
                    beta = packageName.endsWith("beta")
                }
            }

            return beta
        }
    }

    companion object {
        @JvmStatic
        internal var startTimeMillis: Long = 0

        @SuppressLint("StaticFieldLeak")
        internal var appContext: Context? = null
        @JvmField
        var appPrefs: SharedPreferences? = null

        /** The same preferences as [appPrefs], set in onCreate. */
        lateinit var preferences: SharedPreferences

        /** The application component, set in onCreate. */
        @JvmField
        var appComponent: Any? = null

        /** The page id of the banner item whose countdown runs; 0 when none runs. */
        @JvmField
        var sessionCount: Int = 0
        internal var displayMetrics: DisplayMetrics? = null
        internal var systemLocaleLocator: LocaleProvider? = null
        internal var userSessionCacheHolder: SessionStore? = null
        internal var notificationQueue: NotificationQueueStore? = null

        internal var dataStore: FeedbackService? = null

        internal var sessionHelper: NotificationQueueStore? = null

        @JvmField
        var initialized: Boolean = false

        internal var currentMode: Int = 0

        internal var stringCacheProvider: StringCacheProvider? = null

        internal var sessionManager: SessionStore? = null

        internal val uuidLock = Any()

        /**
         * Computed once on first access. Beta builds add "ro" after the eight shared languages.
         */
        val languages: Array<String> by lazy {
            if(!AppHelpers.isBetaBuild())
                arrayOf("en", "es", "fr", "de", "ru", "it", "pt", "no")
            else arrayOf("en", "es", "fr", "de", "ru", "it", "pt", "no", "ro")
        }

        private val exceptionHandler = LoggingExceptionHandler()

        // Application-wide scope on the main thread; failures are swallowed by the handler
        internal val scope: CoroutineScope by lazy {
            CoroutineScope(SupervisorJob() + Dispatchers.Main + exceptionHandler)
        }

        /**
         * Created on first access and shared from then on.
         */
        val audioProvider: AudioProviderImpl by lazy { AudioProviderImpl() }

        @JvmStatic
        fun getNotificationQueueStore(): NotificationQueueStore {
            if(notificationQueue == null)
                notificationQueue = NotificationQueueStore()
            return notificationQueue!!
        }

        /** The stored notifications; created on first use where onCreate has not made it. */
        @JvmStatic
        fun getSessionHelper(): NotificationQueueStore {
            if (sessionHelper == null)
                sessionHelper = NotificationQueueStore()
            return sessionHelper!!
        }

        @JvmStatic
        fun getAppComponent(): Any? = appComponent

        @JvmStatic
        fun getAppPrefs(): SharedPreferences? = appPrefs

        /**
         * A Kotlin-facing alias of appPrefs, so reads and writes change the same field.
         */
        var prefs: SharedPreferences?
            get() = appPrefs
            set(value) { appPrefs = value }

        /**
         * A property alias of initialized, so both names share one value.
         */
        var isInitialized: Boolean
            get() = initialized
            set(value) { initialized = value }

        /**
         * appScope, applicationScope and AppHelpers.getAppScope all return the one shared scope.
         */
        val appScope: CoroutineScope get() = scope

        val applicationScope: CoroutineScope get() = scope

        /**
         * The same SessionStore that AppHelpers.getAudioProvider creates.
         */
        val sessionStorageProvider: SessionStore get() = AppHelpers.getAudioProvider()

        val supportedLanguages: Array<String> get() = languages

        @JvmStatic
        fun getDisplayMetrics(): DisplayMetrics = AppHelpers.getDisplayMetrics2()

        @JvmStatic
        fun isBetaBuild(): Boolean = AppHelpers.isBetaBuild()

        /** Beta builds talk to the staging servers. */
        @JvmStatic
        fun isStagingBuild(): Boolean = AppHelpers.isBetaBuild()

        /**
         * Delegates to AppHelpers, so the same lock and stored "uuid" apply.
         */
        @JvmStatic
        fun getOrCreateUuid(): String = AppHelpers.getOrCreateUuid()

        /** A new random id, for a device id that is not stored yet. */
        @JvmStatic
        fun createDeviceId(): String = UuidGenerator.generateId()
    }

    /**
     * As the CoroutineExceptionHandler element of the scope, it receives uncaught exceptions from
     * coroutines started with launch, instead of the thread's default handler.
     */
    private class LoggingExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.message
        }
    }
}
