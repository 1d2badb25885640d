/*
 * Gathers the interfaces the application-wide component must satisfy: Hilt's singleton component
 * with its entry points for the fragment-context flag and the retained-component and service
 * builders, plus the app's own injectors such as AppInjector. It has no body, so a concrete
 * subclass supplies every method.
 */
package app.di;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;

import auth.AuthInjector;

import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import app.download.ReceiverBindings;

import app.receiver.ReceiverInjector;

import org.torvitia.lifeline.services.NotificationComponent;

public abstract class FragmentComponentBase implements SingletonComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent, AuthInjector, AppInjector, ReceiverBindings, ReceiverInjector, NotificationComponent
{ }
