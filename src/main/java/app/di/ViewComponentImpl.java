/*
 * Serves as the fragment-level component. It fills TapeScheduleDialog's data source from the
 * languageManager provider. For view models it reuses the activity component's set of names, so
 * fragments and their activity agree on which view models Hilt builds.
 */
package app.di;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import app.sermon.download.TapeScheduleDialog;

public final class ViewComponentImpl extends ViewModelComponentBase
{
    public final AppComponentImpl appComponent;
    public final ActivityComponentImpl activityComponent;

    public ViewComponentImpl(AppComponentImpl appComponent, ActivityComponentImpl activityComponent)
    {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    @Override
    public void inject()
    {
    }

    @Override
    public void inject(TapeScheduleDialog tapeScheduleDialog)
    {
        this.injectTapeScheduleDialog(tapeScheduleDialog);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory()
    {
        // Delegates instead of building a set of its own, so the list of names lives in one place.
        return this.activityComponent.getHiltInternalFactoryFactory();
    }

    private TapeScheduleDialog injectTapeScheduleDialog(TapeScheduleDialog tapeScheduleDialog)
    {
        AppComponentImpl appComponentImpl = this.appComponent;
        tapeScheduleDialog.setDataSource(appComponentImpl.languageManager.get());
        return tapeScheduleDialog;
    }
}
