package app.viewmodel2

import androidx.lifecycle.ViewModel

/**
 * Class associating type and initializer for the [ViewModelFactory].
 */
class ViewModelInitializer<T : ViewModel>(
    val viewModelClass: Class<T>,
    val initializer: CreationExtras.() -> T
)
