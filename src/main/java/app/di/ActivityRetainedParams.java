/*
 * Builds an ActivityComponentImpl for Hilt from the two parent components it was made with; the
 * activity passed to activity() is not stored, so every build() gets the same parents.
 */
package app.di;

import android.app.Activity;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

public final class  ActivityRetainedParams implements ActivityComponentBuilder
{
    public final AppComponentImpl appComponent;
    public final ActivityRetainedComponentImpl activityRetainedComponent;

    public ActivityRetainedParams(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent)
    {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ActivityRetainedParams activity(Activity activity)
    {
        // Returns this so the calls can be chained.
        return this;
    }

    @Override
    public ActivityComponentImpl build()
    {
        return new ActivityComponentImpl(this.appComponent, this.activityRetainedComponent);
    }
}
