/*
 * Lists what the service-level component must provide: Hilt's service component plus an injector
 * for each of three media services, all implemented by ServiceComponentImpl.
 */
package app.di;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

import app.services.MediaDownloadServiceInjector;
import app.services.MediaPlayerServiceInjector;
import app.services.SchedulePlayerServiceInjector;

public abstract class ServiceBase implements ServiceComponent, GeneratedComponent, MediaDownloadServiceInjector, MediaPlayerServiceInjector, SchedulePlayerServiceInjector
{ }
