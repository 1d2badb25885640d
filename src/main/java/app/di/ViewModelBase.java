package app.di;

import app.viewmodel.ScopedViewModelFactory;

import app.generated.GeneratedComponent;

/**
 * Base for the factory that maps view model class names to providers.
 */
public abstract class ViewModelBase implements ScopedViewModelFactory.EntryPoint, GeneratedComponent
{ }
