package app.di;

import app.archive.ArchiveActivityInjector;
import app.collection.CollectionActivityInjector;
import app.generated.GeneratedComponent;
import app.image.ImageActivityInjector;
import app.main.MainInjector;
import app.onthisday.AdaptiveVideoPlayerActivityInjector;
import app.onthisday.AudioBaseActivityInjector;
import app.onthisday.AudioPlayerActivityInjector;
import app.onthisday.GoodNewsActivityInjector;
import app.onthisday.MessagesOtdActivityInjector;
import app.onthisday.RequestingActivityHostInjector;
import app.onthisday.SilentActivityInjector;
import app.otdimage.OTDImageActivityInjector;
import app.brivador.QotdActivityInjector;
import app.sermon.download.PlayerInjector;
import app.settings.SettingsInjector;
import app.splash.SplashActivityInjector;
import app.textnotifications.TextNotificationActivityInjector;
import app.viewmodel.ViewModelFactories;
import audio.AudioInjector;
import journal.JournalInjector;
import journal.JournalListInjector;

/**
 * Gathers every activity injector interface so one activity-scoped component can serve all of
 * them.
 */
public abstract class ActivityComponentBase implements ViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.managers.f_2.a_2, GeneratedComponent, AdaptiveVideoPlayerActivityInjector, AudioPlayerActivityInjector, GoodNewsActivityInjector, MessagesOtdActivityInjector, SilentActivityInjector, AudioBaseActivityInjector, RequestingActivityHostInjector, ArchiveActivityInjector, CollectionActivityInjector, AudioInjector, ImageActivityInjector, JournalInjector, JournalListInjector, MainInjector, OTDImageActivityInjector, QotdActivityInjector, SettingsInjector, SplashActivityInjector, TextNotificationActivityInjector, PlayerInjector
{ }
