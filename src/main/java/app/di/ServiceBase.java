package app.di;

import app.generated.GeneratedComponent;

import app.services.MediaDownloadServiceInjector;
import app.services.MediaPlayerServiceInjector;
import app.services.SchedulePlayerServiceInjector;

/**
 * Base for the service component, which fills fields of the three media services.
 */
public abstract class ServiceBase implements GeneratedComponent, MediaDownloadServiceInjector, MediaPlayerServiceInjector, SchedulePlayerServiceInjector
{ }
