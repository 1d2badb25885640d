package org.torvitia.lifeline

import android.content.Context
import androidx.work.WorkManager

/**
 * Sets up WorkManager for the radio workers; App, as its Configuration.Provider, hands it the
 * worker factory.
 */
fun SetupRadioLifelineWorkManager(context: Context) {
    // The first call initializes WorkManager; the instance is not kept.
    WorkManager.getInstance(context)
}
