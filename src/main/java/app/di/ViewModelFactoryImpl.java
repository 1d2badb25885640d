/*
 * Supplies Hilt with a map from view-model class name to a provider, and each provider builds one
 * of eight view models on demand. Every provider is a SwitchingProvider holding an id from 0 to 7;
 * its get() switches on that id and gathers the view model's dependencies from AppComponentImpl.
 * Map keys, constructor ids and switch cases must stay in step: a key maps to the field whose id
 * selects the case that builds that class. ViewModelSupplier.build() creates a new instance each
 * time.
 */
package app.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Map;

import org.torvitia.lifeline.ui.dialogs.feedback.FeedbackViewModel;
import org.torvitia.lifeline.ui.image.ImageViewModel;
import org.torvitia.lifeline.ui.journal.JournalViewModel;
import org.torvitia.lifeline.ui.qotd.QotdViewModel;
import org.torvitia.lifeline.ui.settings.SettingsViewModel;
import org.torvitia.lifeline.ui.splash.SplashViewModel;
import org.torvitia.lifeline.ui.textnotifications.TextNotificationViewModel;
import org.torvitia.lifeline.ui.voice.TapeScheduleViewModel;

import app.sermon.download.VoiceSubscribeInteractor;
import app.sermon.download.SermonDownloader;
import app.journal.RadioTapeRepo;
import app.content.ContentApiImpl;
import app.posts.PostManifestApiImpl;
import app.language.ScreenUtils;
import install.InstallEndpointImpl;
import install.ManifestArchiveUrlSource;
import install.InstallPackageInteractorImpl;
import audio.LocalAudioProvider;
import javax.inject.Provider;

public final class ViewModelFactoryImpl extends ViewModelBase
{
    public final AppComponentImpl appComponent;
    /**
     * Each provider field is created once in the constructor and reused by every map this instance
     * returns.
     */
    public SwitchingProvider feedbackProvider;
    public SwitchingProvider imagePresenterProvider;
    public SwitchingProvider journalProvider;
    public SwitchingProvider qotdProvider;
    public SwitchingProvider settingsProvider;
    public SwitchingProvider splashProvider;
    public SwitchingProvider tapescheduleProvider;
    public SwitchingProvider textnotificationProvider;

    /**
     * The retained component argument is not stored; only appComponent reaches the providers.
     */
    public ViewModelFactoryImpl(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent)
    {
        this.appComponent = appComponent;
        // Ids must match the case numbers in SwitchingProvider.get(). For example, the
        // TapeScheduleViewModel key maps to tapescheduleProvider, whose id 6 selects case 6, which
        // returns a TapeScheduleViewModel.
        this.feedbackProvider = new SwitchingProvider<>(appComponent, this, 0);
        this.imagePresenterProvider = new SwitchingProvider<>(appComponent, this, 1);
        this.journalProvider = new SwitchingProvider<>(appComponent, this, 2);
        this.qotdProvider = new SwitchingProvider<>(appComponent, this, 3);
        this.settingsProvider = new SwitchingProvider<>(appComponent, this, 4);
        this.splashProvider = new SwitchingProvider<>(appComponent, this, 5);
        this.tapescheduleProvider = new SwitchingProvider<>(appComponent, this, 6);
        this.textnotificationProvider = new SwitchingProvider<>(appComponent, this, 7);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap()
    {
        // Eight entries are registered below, and this count must match them. These keys must also
        // match the names in getHiltInternalFactoryFactory.
        MapBuilder builder = MapBuilder.newMapBuilder(8);
        builder.put("org.torvitia.lifeline.ui.dialogs.feedback.FeedbackViewModel", this.feedbackProvider);
        builder.put("org.torvitia.lifeline.ui.image.ImageViewModel", this.imagePresenterProvider);
        builder.put("org.torvitia.lifeline.ui.journal.JournalViewModel", this.journalProvider);
        builder.put("org.torvitia.lifeline.ui.qotd.QotdViewModel", this.qotdProvider);
        builder.put("org.torvitia.lifeline.ui.settings.SettingsViewModel", this.settingsProvider);
        builder.put("org.torvitia.lifeline.ui.splash.SplashViewModel", this.splashProvider);
        builder.put("org.torvitia.lifeline.ui.voice.TapeScheduleViewModel", this.tapescheduleProvider);
        builder.put("org.torvitia.lifeline.ui.textnotifications.TextNotificationViewModel", this.textnotificationProvider);
        // The map is rebuilt on each call, but the providers in it are not, so repeated calls give
        // Hilt the same eight provider objects.
        return builder.build();
    }

    /**
     * Builds nothing until get() is called, and each get() returns a new view model; nothing is
     * cached.
     */
    public static final class SwitchingProvider<T> implements Provider<T>
    {
        public final AppComponentImpl appComponent;
        /**
         * Kept for case 6, which takes its context module from this factory's appComponent; that
         * is the same object as appComponent here, since the factory passes its own.
         */
        public final ViewModelFactoryImpl viewModelFactory;
        /**
         * Selects the case in get(); a value outside 0 to 7 ends in an AssertionError.
         */
        public final int id;

        public SwitchingProvider(AppComponentImpl appComponent, ViewModelFactoryImpl viewModelFactory, int id)
        {
            this.appComponent = appComponent;
            this.viewModelFactory = viewModelFactory;
            this.id = id;
        }

        @Override
        public T get()
        {
            AppComponentImpl appComponent = this.appComponent;

            switch (this.id)
            {
                case 0:
                    return (T)new FeedbackViewModel(appComponent.journalSettings.get(), appComponent.appDataStore.get(), appComponent.sharedPreferences.get());
                case 1:
                    return (T)new ImageViewModel(AppComponentImpl.createStatsInteractor(appComponent), AppComponentImpl.createOfflineNotificationHandler(appComponent), AppComponentImpl.createArchiveRepo(appComponent), appComponent.localeRepository.get(), appComponent.appScope.get());
                case 2:
                    return (T)new JournalViewModel(appComponent.journalRepo.get(), appComponent.contentManager.get(), appComponent.sharedPreferences.get());
                case 3:
                    return (T)new QotdViewModel(AppComponentImpl.createOfflineNotificationHandler(appComponent), AppComponentImpl.createStatsInteractor(appComponent));
                case 4:
                    return (T)new SettingsViewModel(appComponent.offlineDataStore.get(), appComponent.sharedPreferences.get(), appComponent.languageManager.get(), appComponent.downloadManager.get(), appComponent.contentManager.get(), appComponent.journalRepo.get(), appComponent.appScope.get());
                case 5:
                    // The last argument is an InstallPackageInteractorImpl assembled here from the
                    // content and archive databases and new API objects; the endpoint and the URL
                    // source each get their own PostManifestApiImpl.
                    return (T)new SplashViewModel(appComponent.sharedPreferences.get(), AppComponentImpl.createStatsInteractor(appComponent), appComponent.languageManager.get(), AppComponentImpl.createOfflineNotificationHandler(appComponent), AppComponentImpl.createArchiveRepo(appComponent), new InstallPackageInteractorImpl(appComponent.contentDb.get(), appComponent.archiveDb.get(), new ContentApiImpl(), new InstallEndpointImpl(new PostManifestApiImpl()), new ManifestArchiveUrlSource(new PostManifestApiImpl())));
                case 6:
                {
                    VoiceSubscribeInteractor voiceSubscribeInteractor = appComponent.preferencesWrapper.get();
                    RadioTapeRepo radioTapeRepo = appComponent.radioTapeRepo.get();
                    LocalAudioProvider localAudioProvider = AppComponentImpl.createMediaController(appComponent);
                    AppComponentImpl factoryAppComponent = this.viewModelFactory.appComponent;
                    // checkNotNullFromProvides throws NullPointerException if the module yields no
                    // context, before SermonDownloader is built.
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(factoryAppComponent.contextModule);
                    Preconditions.checkNotNullFromProvides(context);
                    // Case 6 calls createMediaController twice: once for the view model's own
                    // audio provider and once inside SermonDownloader.
                    return (T)new TapeScheduleViewModel(voiceSubscribeInteractor, radioTapeRepo, localAudioProvider, new SermonDownloader(context, AppComponentImpl.createMediaController(factoryAppComponent)));
                }
                case 7:
                    // A new ScreenUtils is created each time this view model is built.
                    return (T)new TextNotificationViewModel(AppComponentImpl.createOfflineNotificationHandler(appComponent), new ScreenUtils());
            }
            // Reached only for an id outside 0 to 7; the id becomes the AssertionError's detail
            // message.
            throw new AssertionError(this.id);
        }
    }
}
