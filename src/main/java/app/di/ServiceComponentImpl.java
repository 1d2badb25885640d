/*
 * Fills the injected fields of three media services from AppComponentImpl's providers and create
 * methods. Each public entry point forwards to a private method that assigns fields on the service
 * passed in and returns it; that return value is discarded. ServiceHolder.build() creates this
 * component with only the application component, so services see no activity or retained state.
 */
package app.di;

import app.language.ScreenUtils;

import org.torvitia.lifeline.services.MediaDownloadService;
import org.torvitia.lifeline.services.MediaPlayerService;
import org.torvitia.lifeline.services.SchedulePlayerService;

public final class ServiceComponentImpl extends ServiceBase
{
    public final AppComponentImpl appComponent;

    public ServiceComponentImpl(AppComponentImpl appComponent)
    {
        this.appComponent = appComponent;
    }

    @Override
    public void injectSchedulePlayerService(SchedulePlayerService schedulePlayerService)
    {
        this.injectSchedulePlayerService2(schedulePlayerService);
    }

    @Override
    public void injectMediaDownloadService(MediaDownloadService mediaDownloadService)
    {
        this.injectMediaDownloadService2(mediaDownloadService);
    }

    @Override
    public void injectMediaPlayerService(MediaPlayerService mediaPlayerService)
    {
        this.injectMediaPlayerService2(mediaPlayerService);
    }

    private MediaPlayerService injectMediaPlayerService2(MediaPlayerService mediaPlayerService)
    {
        AppComponentImpl appComponentImpl = this.appComponent;
        mediaPlayerService.repository = appComponentImpl.localeRepository.get();
        // navigator is a new ScreenUtils for each service instance, while repository comes from
        // the localeRepository provider.
        mediaPlayerService.navigator = new ScreenUtils();
        return mediaPlayerService;
    }

    private MediaDownloadService injectMediaDownloadService2(MediaDownloadService mediaDownloadService)
    {
        AppComponentImpl appComponentImpl = this.appComponent;
        mediaDownloadService.mediaCacheProvider = appComponentImpl.localeRepository.get();
        return mediaDownloadService;
    }

    private SchedulePlayerService injectSchedulePlayerService2(SchedulePlayerService schedulePlayerService)
    {
        AppComponentImpl appComponentImpl = this.appComponent;
        schedulePlayerService.voiceSubscribeInteractor = appComponentImpl.preferencesWrapper.get();
        schedulePlayerService.mediaCacheProvider = appComponentImpl.localeRepository.get();
        // Comes from createMediaController, the same method TapeScheduleViewModel uses for its
        // audio provider.
        schedulePlayerService.localAudioProvider = AppComponentImpl.createMediaController(appComponentImpl);
        return schedulePlayerService;
    }
}
