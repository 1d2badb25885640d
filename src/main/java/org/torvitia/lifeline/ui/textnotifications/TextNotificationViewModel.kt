/*
 * Holds repository, which the activity casts to PublicationRepoImplV2 to read posts, and
 * pageRepository, which it uses to mark pages seen.
 */
package org.torvitia.lifeline.ui.textnotifications

import androidx.lifecycle.ViewModel
import app.journal.SyncCallbacks
import app.language.ScreenUtils

class TextNotificationViewModel(
    val repository: SyncCallbacks,
    val pageRepository: ScreenUtils
) : ViewModel(){
}
