/*
 * Builds a ViewComponentImpl for a fragment from the application and activity components. The
 * fragment given to fragment() is not stored, and the constructor's retained-component argument is
 * dropped, since ViewComponentImpl takes only the other two.
 */
package app.di;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

public final class ViewComponentBuilder implements FragmentComponentBuilder
{
    public final AppComponentImpl appComponent;
    public final ActivityComponentImpl activityComponent;

    public ViewComponentBuilder(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent)
    {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    @Override
    public ViewComponentBuilder fragment(Fragment fragment)
    {
        return this;
    }

    @Override
    public ViewComponentImpl build()
    {
        return new ViewComponentImpl(this.appComponent, this.activityComponent);
    }
}
