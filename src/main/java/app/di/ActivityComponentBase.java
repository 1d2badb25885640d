/*
 * Gathers in one abstract type every interface that an activity-level component must satisfy.
 * These are Hilt's activity component, its view-model and fragment-builder entry points, and one
 * injector interface per screen family. ActivityComponentImpl extends this type and implements
 * each method, so adding an injector interface here requires a matching method there.
 */
package app.di;

import app.archive.ArchiveActivityInjector;
import app.collection.CollectionActivityInjector;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import app.image.ImageActivityInjector;
import app.main.MainInjector;
import app.onthisday.AdaptiveVideoPlayerInjector;
import app.onthisday.TapePlayerInjector;
import app.onthisday.AudioPlayerInjector;
import app.onthisday.GoodNewsInjector;
import app.onthisday.MessagesOtdInjector;
import app.onthisday.BaseActivityInjector;
import app.onthisday.SilentActivityInjector;
import app.otdimage.OTDImageActivityInjector;
import app.brivador.QotdActivityInjector;
import app.sermon.download.PlayerInjector;
import app.settings.SettingsInjector;
import splash.SplashDelegate;
import app.textnotifications.TextNotificationActivityInjector;
import audio.AudioInjector;
import journal.JournalComponent;
import journal.NoteEditorComponent;

/**
 * Has no body of its own, so every method comes from the listed interfaces and is left to the
 * concrete subclass.
 */
public abstract class ActivityComponentBase implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent, AdaptiveVideoPlayerInjector, AudioPlayerInjector, GoodNewsInjector, MessagesOtdInjector, SilentActivityInjector, TapePlayerInjector, BaseActivityInjector, ArchiveActivityInjector, CollectionActivityInjector, AudioInjector, ImageActivityInjector, JournalComponent, NoteEditorComponent, MainInjector, OTDImageActivityInjector, QotdActivityInjector, SettingsInjector, SplashDelegate, TextNotificationActivityInjector, PlayerInjector
{ }
