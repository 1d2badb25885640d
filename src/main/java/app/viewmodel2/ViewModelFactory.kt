/*
 * Builds a view model by scanning the registered initializers for one whose class equals the
 * requested class, then running it with the supplied extras. Only the two-argument create works;
 * the one-argument form always throws.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory, working with one-to-one mapping from class to value.
 */
class ViewModelFactory(
    vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    override fun create(modelClass: Class<ViewModel>): ViewModel {
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires " +
                    "`CreationExtras` to be passed into `create` method."
        )
    }

    override fun create(modelClass: Class<ViewModel>, extras: MutableCreationExtras): ViewModel {
        // the last initializer registered for the class wins
        var viewModel: ViewModel? = null
        initializers.forEach {
            if (it.viewModelClass == modelClass) {
                viewModel = it.initializer.invoke(extras) as? ViewModel
            }
        }
        // With no matching initializer, viewModel stays null, and requireNotNull turns that into
        // an IllegalArgumentException naming the class.
        return requireNotNull(viewModel) { "No initializer set for given class ${modelClass.name}" }
    }
}
