/*
 * No-argument action that launches the journal repository reset on the IO dispatcher in the view
 * model's applicationScope; invoke returns without waiting for the reset to finish.
 */
package app.settings

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.torvitia.lifeline.ui.settings.SettingsViewModel

internal class LogUserOutAction(val viewModel: SettingsViewModel) : Lambda<Unit>(0),
    Function0<Unit> {

    override fun invoke() {
        viewModel.applicationScope.launch(Dispatchers.IO) {
            viewModel.journalRepo.reset()
        }
    }
}
