/*
 * Lists what the fragment-level component must provide: Hilt's fragment component and view-model
 * entry point plus two injectors; ViewComponentImpl implements them.
 */
package app.di;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

import app.ui.dialogs.InjectionCallback;
import app.sermon.download.FragmentInjector;

public abstract class ViewModelComponentBase implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent, InjectionCallback, FragmentInjector
{ }
