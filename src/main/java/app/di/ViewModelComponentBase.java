package app.di;

import app.viewmodel.ViewModelFactories;

import app.generated.GeneratedComponent;

import app.ui.dialogs.InjectionCallback;
import app.sermon.download.FragmentInjector;

/**
 * Base for the view component; it also exposes the view model name set through its entry point.
 */
public abstract class ViewModelComponentBase implements ViewModelFactories.FactoryEntryPoint, GeneratedComponent, InjectionCallback, FragmentInjector
{ }
