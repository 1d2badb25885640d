/*
 * Serves as the activity-level Hilt component: for each screen, it fills the injected fields of an
 * activity that already exists. Values come from AppComponentImpl's providers and static create
 * methods, and small helpers are built with new. Each public entry point forwards to a private
 * method that assigns fields and returns the activity. The class also names the view models Hilt
 * may build, pairing that set with a ViewModelSupplier that leads to ViewModelFactoryImpl. It
 * hands fragments a ViewComponentBuilder that carries this component. Instances come from
 * ActivityRetainedParams.build(), which passes in the two parent components.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Preconditions;

import java.util.Set;
import app.onthisday.AudioBaseActivity;
import app.onthisday.RequestingActivityHost;
import audio.CollectionAudioBaseActivity;
import app.stats2.StatsRecorder;
import app.language.ScreenUtils;
import archive.ArchiveRepoImpl;
import app.cache.CacheManager;
import app.cache.DiskCache;
import app.language2.LanguageCache;
import app.archive.DownloadManagerImpl;
import app.main.MainPresenter;
import app.collection2.CollectionPresenterImpl;
import app.imaging.OTDImagePresenter;
import locale.SystemLocaleProvider;
import auth.AuthRepo;
import publication.PublicationManager;
import rating.RatingPresenter;

import org.torvitia.lifeline.ui.activities.AdaptiveVideoPlayerActivity;
import org.torvitia.lifeline.ui.activities.AudioPlayerActivity;
import org.torvitia.lifeline.ui.activities.GoodNewsActivity;
import org.torvitia.lifeline.ui.activities.MessagesOtdActivity;
import org.torvitia.lifeline.ui.activities.SilentActivity;
import org.torvitia.lifeline.ui.archive.ArchiveActivity;
import org.torvitia.lifeline.ui.collection.CollectionActivity;
import org.torvitia.lifeline.ui.image.ImageActivity;
import org.torvitia.lifeline.ui.journal.JournalActivity;
import org.torvitia.lifeline.ui.main.MainActivity;
import org.torvitia.lifeline.ui.otdimage.OTDImageActivity;
import org.torvitia.lifeline.ui.qotd.QotdActivity;
import org.torvitia.lifeline.ui.settings.SettingsActivity;
import org.torvitia.lifeline.ui.splash.SplashActivity;
import org.torvitia.lifeline.ui.textnotifications.TextNotificationActivity;
import org.torvitia.lifeline.ui.voice.TapePlayerActivity;

/**
 * Holds no state besides its two parents and a self reference, so each value is requested from
 * AppComponentImpl, or created with new, at the moment an injection method runs.
 */
public final class ActivityComponentImpl extends ActivityComponentBase
{
    /**
     * Refers to this same instance; fragmentComponentBuilder() passes it on as the activity
     * component.
     */
    public final ActivityComponentImpl activityComponent = this;
    /**
     * Parent whose providers and static create methods supply every injected value; it is also
     * handed to the view-model and fragment builders.
     */
    public final AppComponentImpl appComponent;
    /**
     * Never read by the injection methods; it is only passed on to ViewModelSupplier and
     * ViewComponentBuilder.
     */
    public final ActivityRetainedComponentImpl activityRetainedComponent;

    /**
     * Called from ActivityRetainedParams.build(); appComponent must be non-null, because every
     * injection method dereferences it.
     */
    public ActivityComponentImpl(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent)
    {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    /**
     * Each public method below is an interface entry point that forwards to one private inject
     * method; the returned activity is discarded, since the fields are set in place.
     */
    @Override
    public void inject(TapePlayerActivity activity)
    {
        this.injectTapePlayerActivity2(activity);
    }

    @Override
    public void injectQotdActivity(QotdActivity activity)
    {
        this.injectQotdActivity2(activity);
    }

    @Override
    public void injectArchiveActivity(ArchiveActivity activity)
    {
        this.injectArchiveActivity2(activity);
    }

    /**
     * Fills a SplashActivity through injectSplashActivity2, in the same way as the inject-named
     * entry points.
     */
    @Override
    public void attach(SplashActivity activity)
    {
        this.injectSplashActivity2(activity);
    }

    @Override
    public void injectMainActivity(MainActivity activity)
    {
        this.injectMainActivity2(activity);
    }

    @Override
    public void injectTextNotificationActivity(TextNotificationActivity activity)
    {
        this.injectTextNotificationActivity2(activity);
    }

    @Override
    public void injectGoodNewsActivity(GoodNewsActivity activity)
    {
        this.injectGoodNewsActivity2(activity);
    }

    /**
     * Two overloads share the name injectBaseActivity; Java chooses between them at compile time
     * by the argument's static type, CollectionAudioBaseActivity or RequestingActivityHost.
     */
    @Override
    public void injectBaseActivity(CollectionAudioBaseActivity activity)
    {
        this.injectBaseActivity2(activity);
    }

    @Override
    public void injectCollectionActivity(CollectionActivity activity)
    {
        this.injectCollectionActivity2(activity);
    }

    @Override
    public void injectAudioPlayerActivity(AudioPlayerActivity activity)
    {
        this.injectAudioPlayerActivity2(activity);
    }

    /**
     * This overload sets only the base fields, through injectRequestingActivityHost.
     */
    @Override
    public void injectBaseActivity(RequestingActivityHost requestingActivityHost)
    {
        this.injectRequestingActivityHost(requestingActivityHost);
    }

    @Override
    public void injectOTDImageActivity(OTDImageActivity activity)
    {
        this.injectOTDImageActivity2(activity);
    }

    @Override
    public void injectSettingsActivity(SettingsActivity activity)
    {
        this.injectSettingsActivity2(activity);
    }

    @Override
    public void injectAdaptiveVideoPlayerActivity(AdaptiveVideoPlayerActivity activity)
    {
        this.injectAdaptiveVideoPlayerActivity2(activity);
    }

    /**
     * Takes any AudioBaseActivity and routes it to injectAudioBaseActivity, not to
     * injectTapePlayerActivity2, so it sets only the base fields plus a stats tracker.
     */
    @Override
    public void injectTapePlayerActivity(AudioBaseActivity audioBaseActivity)
    {
        this.injectAudioBaseActivity(audioBaseActivity);
    }

    @Override
    public void injectSilentActivity(SilentActivity activity)
    {
        this.injectSilentActivity2(activity);
    }

    @Override
    public void onJournalReady(JournalActivity activity)
    {
        this.injectJournalActivity2(activity);
    }

    @Override
    public void saveNote()
    {
    }

    @Override
    public void injectMessagesOtdActivity(MessagesOtdActivity activity)
    {
        this.injectMessagesOtdActivity2(activity);
    }

    @Override
    public void injectImageActivity(ImageActivity activity)
    {
        this.injectImageActivity2(activity);
    }

    /**
     * Hilt checks a ViewModel's class name against this set: listed classes are built through
     * ViewModelSupplier and ViewModelFactoryImpl, and others fall back to the default factory. A
     * new set and a new supplier are created on every call.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory()
    {
        // These two names are held apart and copied into slots 6 and 7 of names below.
        String[] remainingNames = new String[]{"org.torvitia.lifeline.ui.voice.TapeScheduleViewModel", "org.torvitia.lifeline.ui.textnotifications.TextNotificationViewModel"};
        // A length of 8 is the six names assigned directly plus the two copied in; adding a name
        // means growing this array, or arraycopy throws IndexOutOfBoundsException.
        String[] names = new String[8];
        names[0] = "org.torvitia.lifeline.ui.dialogs.feedback.FeedbackViewModel";
        names[1] = "org.torvitia.lifeline.ui.image.ImageViewModel";
        names[2] = "org.torvitia.lifeline.ui.journal.JournalViewModel";
        names[3] = "org.torvitia.lifeline.ui.qotd.QotdViewModel";
        names[4] = "org.torvitia.lifeline.ui.settings.SettingsViewModel";
        names[5] = "org.torvitia.lifeline.ui.splash.SplashViewModel";
        // Copies remainingNames[0] and [1] into names[6] and [7], so no slot stays null;
        // ImmutableSet.copyOf would throw NullPointerException on a null element.
        System.arraycopy(remainingNames, 0, names, 6, 2);
        // ImmutableSet keeps only the first of any repeated name, so a duplicate would leave the
        // set with fewer than eight entries.
        Set<String> stringSet = ImmutableSet.copyOf(names);
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(stringSet, new ViewModelSupplier(this.appComponent, this.activityRetainedComponent));
    }

    @Override
    public ViewComponentBuilder fragmentComponentBuilder()
    {
        // Passes activityComponent, which is this instance, so every fragment component can reach
        // this activity's set of view-model names.
        return new ViewComponentBuilder(this.appComponent, this.activityRetainedComponent, this.activityComponent);
    }

    /**
     * Builds a new StatsRecorder on each call from a stats interactor and the appScope value, so
     * every activity given one through setStatsTracker holds its own recorder.
     */
    public StatsRecorder getServiceLocator()
    {
        return new StatsRecorder(AppComponentImpl.createStatsInteractor(this.appComponent), this.appComponent.appScope.get());
    }

    /**
     * Every activity method first assigns the same seven base fields, and then assigns the fields
     * that belong to that activity alone.
     */
    private TapePlayerActivity injectTapePlayerActivity2(TapePlayerActivity tapePlayerActivity)
    {
        tapePlayerActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        tapePlayerActivity.playbackService = this.appComponent.offlineDataStore.get();
        tapePlayerActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        // PublicationManager is created with new, so each injected activity gets its own instance
        // rather than one from a provider.
        tapePlayerActivity.publicationManager = new PublicationManager();
        tapePlayerActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        tapePlayerActivity.ratingDao = this.appComponent.ratingDao.get();
        tapePlayerActivity.languageProvider = this.appComponent.languageManager.get();
        // The languageManager provider is read three times for this activity: for the
        // RatingPresenter, for languageProvider and for this field.
        tapePlayerActivity.languageManager = this.appComponent.languageManager.get();
        // Filled from the preferencesWrapper provider, the same one that SchedulePlayerService and
        // TapeScheduleViewModel read for their voiceSubscribeInteractor.
        tapePlayerActivity.voiceSubscribeInteractor = this.appComponent.preferencesWrapper.get();
        return tapePlayerActivity;
    }

    private QotdActivity injectQotdActivity2(QotdActivity qotdActivity)
    {
        qotdActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        qotdActivity.playbackService = this.appComponent.offlineDataStore.get();
        qotdActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        qotdActivity.publicationManager = new PublicationManager();
        qotdActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        qotdActivity.ratingDao = this.appComponent.ratingDao.get();
        qotdActivity.languageProvider = this.appComponent.languageManager.get();
        // The stats tracker goes through a setter rather than a field, with a StatsRecorder that
        // getServiceLocator() builds for this activity alone.
        qotdActivity.setStatsTracker(this.getServiceLocator());
        return qotdActivity;
    }

    private ArchiveActivity injectArchiveActivity2(ArchiveActivity archiveActivity)
    {
        archiveActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        archiveActivity.playbackService = this.appComponent.offlineDataStore.get();
        archiveActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        archiveActivity.publicationManager = new PublicationManager();
        archiveActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        archiveActivity.ratingDao = this.appComponent.ratingDao.get();
        archiveActivity.languageProvider = this.appComponent.languageManager.get();
        // The local alias keeps the presenter's many reads short; it is the same object as
        // this.appComponent.
        AppComponentImpl appComponentImpl = this.appComponent;
        ArchiveRepoImpl archiveRepo = AppComponentImpl.createArchiveRepo(appComponentImpl);
        CacheManager cacheManager = appComponentImpl.localeRepository.get();
        SharedPreferences preferences = appComponentImpl.sharedPreferences.get();
        LanguageCache languageCache = appComponentImpl.languageManager.get();
        // The context comes from the application context module, which InjectableApp builds around
        // the Application, not from this activity.
        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.contextModule);
        // Throws NullPointerException here if the module yields no context, before
        // DownloadManagerImpl receives it.
        Preconditions.checkNotNullFromProvides(context);
        // The presenter takes, in constructor order, the archive repo, a cache manager, shared
        // preferences, a language cache and a DownloadManagerImpl; the download manager reads
        // localeRepository again, the provider that also gave cacheManager.
        archiveActivity.presenter = new org.torvitia.lifeline.ui.archive.ArchivePresenter(archiveRepo, cacheManager, preferences, languageCache, new DownloadManagerImpl(context, appComponentImpl.localeRepository.get()));
        // The provider is resolved but its value is not used.
        DiskCache diskCache = appComponentImpl.localeRepository.get();
        return archiveActivity;
    }

    private SplashActivity injectSplashActivity2(SplashActivity splashActivity)
    {
        splashActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        splashActivity.playbackService = this.appComponent.offlineDataStore.get();
        splashActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        splashActivity.publicationManager = new PublicationManager();
        splashActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        splashActivity.ratingDao = this.appComponent.ratingDao.get();
        splashActivity.languageProvider = this.appComponent.languageManager.get();
        splashActivity.languageManager = this.appComponent.languageManager.get();
        // ssoInteractor is taken from the contentManager provider, as it is for JournalActivity
        // and MessagesOtdActivity.
        splashActivity.ssoInteractor = this.appComponent.contentManager.get();
        splashActivity.secureSharedPreferences = this.appComponent.contextHelper.get();
        // Reads the same provider as the base oneSignalManager field, so two fields on this
        // activity come from one source.
        splashActivity.oneSignalNotificationManager = this.appComponent.oneSignalManager.get();
        return splashActivity;
    }

    private MainActivity injectMainActivity2(MainActivity mainActivity)
    {
        mainActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        mainActivity.playbackService = this.appComponent.offlineDataStore.get();
        mainActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        mainActivity.publicationManager = new PublicationManager();
        mainActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        mainActivity.ratingDao = this.appComponent.ratingDao.get();
        mainActivity.languageProvider = this.appComponent.languageManager.get();
        AppComponentImpl appComponentImpl = this.appComponent;
        // MainPresenter takes ten arguments in constructor order; its ScreenUtils is created here
        // and is a separate instance from the pubReadTracker set below.
        mainActivity.presenter = new MainPresenter(appComponentImpl.oneSignalManager.get(), appComponentImpl.sharedPreferences.get(), appComponentImpl.localeRepository.get(), appComponentImpl.languageManager.get(), AppComponentImpl.createOfflineNotificationHandler(appComponentImpl), new ScreenUtils(), AppComponentImpl.createArchiveRepo(appComponentImpl), appComponentImpl.placeholderProvider.get(), appComponentImpl.offlineStateStore.get(), appComponentImpl.journalRepo.get());
        mainActivity.languageManager = this.appComponent.languageManager.get();
        // contentService reads offlineDataStore, the same provider as the base playbackService
        // field.
        mainActivity.contentService = this.appComponent.offlineDataStore.get();
        // mediaCacheProvider reads localeRepository, which also supplied the presenter's third
        // argument.
        mainActivity.mediaCacheProvider = this.appComponent.localeRepository.get();
        mainActivity.pubReadTracker = new ScreenUtils();
        return mainActivity;
    }

    private TextNotificationActivity injectTextNotificationActivity2(TextNotificationActivity textNotificationActivity)
    {
        // Only the base fields are set for this activity, as for RequestingActivityHost.
        textNotificationActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        textNotificationActivity.playbackService = this.appComponent.offlineDataStore.get();
        textNotificationActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        textNotificationActivity.publicationManager = new PublicationManager();
        textNotificationActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        textNotificationActivity.ratingDao = this.appComponent.ratingDao.get();
        textNotificationActivity.languageProvider = this.appComponent.languageManager.get();
        return textNotificationActivity;
    }

    private GoodNewsActivity injectGoodNewsActivity2(GoodNewsActivity goodNewsActivity)
    {
        goodNewsActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        goodNewsActivity.playbackService = this.appComponent.offlineDataStore.get();
        goodNewsActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        goodNewsActivity.publicationManager = new PublicationManager();
        goodNewsActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        goodNewsActivity.ratingDao = this.appComponent.ratingDao.get();
        goodNewsActivity.languageProvider = this.appComponent.languageManager.get();
        // languageSource reads the languageManager provider, as languageProvider does just above.
        goodNewsActivity.languageSource = this.appComponent.languageManager.get();
        return goodNewsActivity;
    }

    private CollectionAudioBaseActivity injectBaseActivity2(CollectionAudioBaseActivity collectionAudioBaseActivity)
    {
        collectionAudioBaseActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        collectionAudioBaseActivity.playbackService = this.appComponent.offlineDataStore.get();
        collectionAudioBaseActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        collectionAudioBaseActivity.publicationManager = new PublicationManager();
        collectionAudioBaseActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        collectionAudioBaseActivity.ratingDao = this.appComponent.ratingDao.get();
        collectionAudioBaseActivity.languageProvider = this.appComponent.languageManager.get();
        // These three fields use AppComponentImpl's static create methods rather than providers;
        // pubRepo comes from the same method as the base publicationRepository.
        collectionAudioBaseActivity.statsInteractor = AppComponentImpl.createStatsInteractor(this.appComponent);
        collectionAudioBaseActivity.pubRepo = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        collectionAudioBaseActivity.archiveRepo = AppComponentImpl.createArchiveRepo(this.appComponent);
        return collectionAudioBaseActivity;
    }

    private CollectionActivity injectCollectionActivity2(CollectionActivity collectionActivity)
    {
        collectionActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        collectionActivity.playbackService = this.appComponent.offlineDataStore.get();
        collectionActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        collectionActivity.publicationManager = new PublicationManager();
        collectionActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        collectionActivity.ratingDao = this.appComponent.ratingDao.get();
        collectionActivity.languageProvider = this.appComponent.languageManager.get();
        // The three fields after the base set match those that injectBaseActivity2 fills for
        // CollectionAudioBaseActivity.
        collectionActivity.statsInteractor = AppComponentImpl.createStatsInteractor(this.appComponent);
        collectionActivity.pubRepo = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        collectionActivity.archiveRepo = AppComponentImpl.createArchiveRepo(this.appComponent);
        // The presenter makes its own calls to the notification-handler and archive-repo methods
        // instead of reusing the fields above; its seven arguments follow constructor order and
        // end with collectionResumeDao.
        collectionActivity.presenter = new CollectionPresenterImpl(AppComponentImpl.createOfflineNotificationHandler(this.appComponent), AppComponentImpl.createArchiveRepo(this.appComponent), this.appComponent.localeRepository.get(), this.appComponent.offlineDataStore.get(), this.appComponent.sharedPreferences.get(), new ScreenUtils(), this.appComponent.collectionResumeDao.get());
        // statsHelper reads localeRepository, the provider behind the presenter's third argument.
        collectionActivity.statsHelper = this.appComponent.localeRepository.get();
        return collectionActivity;
    }

    private AudioPlayerActivity injectAudioPlayerActivity2(AudioPlayerActivity audioPlayerActivity)
    {
        audioPlayerActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        audioPlayerActivity.playbackService = this.appComponent.offlineDataStore.get();
        audioPlayerActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        audioPlayerActivity.publicationManager = new PublicationManager();
        audioPlayerActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        audioPlayerActivity.ratingDao = this.appComponent.ratingDao.get();
        audioPlayerActivity.languageProvider = this.appComponent.languageManager.get();
        // Stats go through setStatsTracker with a StatsRecorder for this activity; archiveSource
        // and imageCache then come from createArchiveRepo and the localeRepository provider.
        audioPlayerActivity.setStatsTracker(this.getServiceLocator());
        audioPlayerActivity.archiveSource = AppComponentImpl.createArchiveRepo(this.appComponent);
        audioPlayerActivity.imageCache = this.appComponent.localeRepository.get();
        return audioPlayerActivity;
    }

    private RequestingActivityHost injectRequestingActivityHost(RequestingActivityHost requestingActivityHost)
    {
        // Only the base fields are set, as for TextNotificationActivity.
        requestingActivityHost.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        requestingActivityHost.playbackService = this.appComponent.offlineDataStore.get();
        requestingActivityHost.oneSignalManager = this.appComponent.oneSignalManager.get();
        requestingActivityHost.publicationManager = new PublicationManager();
        requestingActivityHost.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        requestingActivityHost.ratingDao = this.appComponent.ratingDao.get();
        requestingActivityHost.languageProvider = this.appComponent.languageManager.get();
        return requestingActivityHost;
    }

    private OTDImageActivity injectOTDImageActivity2(OTDImageActivity oTDImageActivity)
    {
        oTDImageActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        oTDImageActivity.playbackService = this.appComponent.offlineDataStore.get();
        oTDImageActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        oTDImageActivity.publicationManager = new PublicationManager();
        oTDImageActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        oTDImageActivity.ratingDao = this.appComponent.ratingDao.get();
        oTDImageActivity.languageProvider = this.appComponent.languageManager.get();
        // A new OTDImagePresenter is built for each activity around the value of the
        // localeRepository provider.
        oTDImageActivity.presenter = new OTDImagePresenter(this.appComponent.localeRepository.get());
        return oTDImageActivity;
    }

    private SettingsActivity injectSettingsActivity2(SettingsActivity settingsActivity)
    {
        settingsActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        settingsActivity.playbackService = this.appComponent.offlineDataStore.get();
        settingsActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        settingsActivity.publicationManager = new PublicationManager();
        settingsActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        settingsActivity.ratingDao = this.appComponent.ratingDao.get();
        settingsActivity.languageProvider = this.appComponent.languageManager.get();
        // settingsHelper reads contentManager, the provider that fills ssoInteractor in other
        // activities.
        settingsActivity.settingsHelper = this.appComponent.contentManager.get();
        settingsActivity.languageManager = this.appComponent.languageManager.get();
        // The provider is resolved but its value is not used.
        AuthRepo authSession = this.appComponent.dataSource.get();
        // A new SystemLocaleProvider is created for each SettingsActivity.
        settingsActivity.localeProvider = new SystemLocaleProvider();
        return settingsActivity;
    }

    private AdaptiveVideoPlayerActivity injectAdaptiveVideoPlayerActivity2(AdaptiveVideoPlayerActivity adaptiveVideoPlayerActivity)
    {
        adaptiveVideoPlayerActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        adaptiveVideoPlayerActivity.playbackService = this.appComponent.offlineDataStore.get();
        adaptiveVideoPlayerActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        adaptiveVideoPlayerActivity.publicationManager = new PublicationManager();
        adaptiveVideoPlayerActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        adaptiveVideoPlayerActivity.ratingDao = this.appComponent.ratingDao.get();
        adaptiveVideoPlayerActivity.languageProvider = this.appComponent.languageManager.get();
        adaptiveVideoPlayerActivity.archiveRepo = AppComponentImpl.createArchiveRepo(this.appComponent);
        adaptiveVideoPlayerActivity.mediaCacheProvider = this.appComponent.localeRepository.get();
        // The stats interactor is assigned directly here, not through setStatsTracker as for the
        // audio activities.
        adaptiveVideoPlayerActivity.statsInteractor = AppComponentImpl.createStatsInteractor(this.appComponent);
        return adaptiveVideoPlayerActivity;
    }

    private AudioBaseActivity injectAudioBaseActivity(AudioBaseActivity audioBaseActivity)
    {
        audioBaseActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        audioBaseActivity.playbackService = this.appComponent.offlineDataStore.get();
        audioBaseActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        audioBaseActivity.publicationManager = new PublicationManager();
        audioBaseActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        audioBaseActivity.ratingDao = this.appComponent.ratingDao.get();
        audioBaseActivity.languageProvider = this.appComponent.languageManager.get();
        // Beyond the base fields, this sets only a StatsRecorder for this activity;
        // injectTapePlayerActivity(AudioBaseActivity) leads here.
        audioBaseActivity.setStatsTracker(this.getServiceLocator());
        return audioBaseActivity;
    }

    private SilentActivity injectSilentActivity2(SilentActivity silentActivity)
    {
        silentActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        silentActivity.playbackService = this.appComponent.offlineDataStore.get();
        silentActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        silentActivity.publicationManager = new PublicationManager();
        silentActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        silentActivity.ratingDao = this.appComponent.ratingDao.get();
        silentActivity.languageProvider = this.appComponent.languageManager.get();
        // publicationStore reads the downloadManager provider; contentManager below is filled from
        // offlineDataStore, not from the contentManager provider, so it shares a source with
        // playbackService.
        silentActivity.publicationStore = this.appComponent.downloadManager.get();
        silentActivity.contentManager = this.appComponent.offlineDataStore.get();
        return silentActivity;
    }

    private JournalActivity injectJournalActivity2(JournalActivity journalActivity)
    {
        journalActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        journalActivity.playbackService = this.appComponent.offlineDataStore.get();
        journalActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        journalActivity.publicationManager = new PublicationManager();
        journalActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        journalActivity.ratingDao = this.appComponent.ratingDao.get();
        journalActivity.languageProvider = this.appComponent.languageManager.get();
        // Beyond the base fields, only ssoInteractor is set, from the contentManager provider that
        // JournalViewModel also reads.
        journalActivity.ssoInteractor = this.appComponent.contentManager.get();
        return journalActivity;
    }

    private MessagesOtdActivity injectMessagesOtdActivity2(MessagesOtdActivity messagesOtdActivity)
    {
        messagesOtdActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        messagesOtdActivity.playbackService = this.appComponent.offlineDataStore.get();
        messagesOtdActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        messagesOtdActivity.publicationManager = new PublicationManager();
        messagesOtdActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        messagesOtdActivity.ratingDao = this.appComponent.ratingDao.get();
        messagesOtdActivity.languageProvider = this.appComponent.languageManager.get();
        // Four extra fields follow the base set: a stats interactor from its create method, then
        // values from the languageManager, contentManager and localeRepository providers.
        messagesOtdActivity.statsInteractor = AppComponentImpl.createStatsInteractor(this.appComponent);
        messagesOtdActivity.languageManager = this.appComponent.languageManager.get();
        messagesOtdActivity.ssoInteractor = this.appComponent.contentManager.get();
        messagesOtdActivity.mediaCacheProvider = this.appComponent.localeRepository.get();
        return messagesOtdActivity;
    }

    private ImageActivity injectImageActivity2(ImageActivity imageActivity)
    {
        imageActivity.publicationRepository = AppComponentImpl.createOfflineNotificationHandler(this.appComponent);
        imageActivity.playbackService = this.appComponent.offlineDataStore.get();
        imageActivity.oneSignalManager = this.appComponent.oneSignalManager.get();
        imageActivity.publicationManager = new PublicationManager();
        imageActivity.ratingPresenter = new RatingPresenter(this.appComponent.ratingDao.get(), this.appComponent.languageManager.get());
        imageActivity.ratingDao = this.appComponent.ratingDao.get();
        imageActivity.languageProvider = this.appComponent.languageManager.get();
        // archiveRepository comes from createArchiveRepo, the same method ImageViewModel calls
        // when it is built.
        imageActivity.archiveRepository = AppComponentImpl.createArchiveRepo(this.appComponent);
        return imageActivity;
    }
}
