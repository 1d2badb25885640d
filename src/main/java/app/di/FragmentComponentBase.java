package app.di;

import app.entrypoints.FragmentEntryPoints;

import auth.AuthInjector;

import app.generated.GeneratedComponent;

import app.download.ReceiverBindings;

import app.receiver.ReceiverInjector;

import org.torvitia.lifeline.services.NotificationComponent;

/**
 * Base for the application-wide component; it implements AppInjector, which the application uses
 * for its own injection.
 */
public abstract class FragmentComponentBase implements FragmentEntryPoints.FragmentEntry, dagger.hilt.android.internal.managers.c_2.a_2, dagger.hilt.android.internal.managers.g_2.a_2, GeneratedComponent, AuthInjector, AppInjector, ReceiverBindings, ReceiverInjector, NotificationComponent
{ }
