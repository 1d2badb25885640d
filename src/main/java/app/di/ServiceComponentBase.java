package app.di;

import app.components.ServiceEntryPoint;

import app.generated.GeneratedComponent;

/**
 * Base for the activity-retained component, which lives across configuration changes.
 */
public abstract class ServiceComponentBase implements ServiceEntryPoint, dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.c_2.c_3, GeneratedComponent
{ }
