/*
 * Splash-screen logic built around the content language from languageManager. It checks whether
 * the main and archive stores hold that language's install package and posts, runs package
 * installs as a progress flow, and refreshes publications before handing control back through a
 * callback. Several members cast updateManager to InstallPackageInteractorImpl, and contentManager
 * to PublicationRepoImplV2, to reach the concrete stores. Those dependencies must therefore be
 * those implementations, or the casts throw ClassCastException.
 */
package org.torvitia.lifeline.ui.splash

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.PublicationRepoImplV2
import install.InstallPackageInteractor
import install.InstallPackageInteractorImpl
import install.InstallProgress
import install.installPackagesFlow
import app.journal.ArchiveRepository
import app.journal.SyncCallbacks
import app.language2.LanguageCache
import app.stats.StatsInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class SplashViewModel(
    val prefs: SharedPreferences,
    val statsInteractor: StatsInteractor,
    val languageManager: LanguageCache,
    val contentManager: SyncCallbacks,
    val downloadManager: ArchiveRepository,
    val updateManager: InstallPackageInteractor
): ViewModel() {

    /**
     * Runs two refreshPublications calls one after the other. Whichever way the first ends, a
     * coroutine on Dispatchers.Default starts the second, and b runs when the second completes or
     * fails. So b is reached even if both refreshes fail. If viewModelScope has been cancelled
     * before the first callback arrives, the second refresh never starts and b is never called.
     */
    fun syncContent(b: () -> Unit) {
        contentManager.refreshPublications(object : SyncCallbacks.Callback {
            override fun onComplete() {
                viewModelScope.launch(Dispatchers.Default) {
                    contentManager.refreshPublications(object : SyncCallbacks.Callback {
                        override fun onComplete() {
                            b()
                        }

                        override fun onError() {
                            b()
                        }
                    })
                }
            }

            override fun onError() {
                viewModelScope.launch(Dispatchers.Default) {
                    contentManager.refreshPublications(object : SyncCallbacks.Callback {
                        override fun onComplete() {
                            b()
                        }

                        override fun onError() {
                            b()
                        }
                    })
                }
            }
        })
    }

    /**
     * The publication repository behind contentManager.
     */
    val contentRepo: PublicationRepoImplV2
        get() = contentManager as PublicationRepoImplV2

    /**
     * True while the main or the archive store has no install package for the content language.
     */
    fun isInstallRequired(): Boolean {
        val installer = updateManager as InstallPackageInteractorImpl
        val lang = languageManager.getContentLanguage()
        // An installTime of 0L means the package is not installed. If the main package is
        // installed but the archive one reads 0L, this still returns true.
        return installer.mainPublicationDb.postStore().installTime(lang) == 0L ||
                installer.archivePublicationDb.postStore().installTime(lang) == 0L
    }

    /**
     * Installs the content language's main then archive package, reporting 0 to 100.
     */
    fun installPackages(): Flow<InstallProgress> =
        installPackagesFlow(updateManager as InstallPackageInteractorImpl, languageManager.getContentLanguage())

    val hasLocalContent: Boolean get() {
        // Counts in the main publication store, the one the publication repository reads.
        val installer = updateManager as InstallPackageInteractorImpl
        val lang = languageManager.getContentLanguage()
        // A count of zero, including for a language that has never been installed, yields false.
        return installer.mainPublicationDb.postStore().getCollectionCount(lang) > 0
    }

    fun pullContentIfLanguageChanged() {
        //Check our prefs to see if the language has changed
        val currentLanguage = languageManager.getContentLanguage()
        // A missing key reads as "en". If the content language is "en" and no value is stored, the
        // else branch clears the manifest hash. If the language is "de" and "en" is stored, a
        // refresh starts and its outcome is ignored.
        val previousLanguage = prefs.getString("langOfLastContentPull", "en")

        if (currentLanguage != previousLanguage) {
            contentManager.refreshPublications(object : SyncCallbacks.Callback {
                override fun onComplete() {
                    //Nothing to do here.
                }

                override fun onError() {
                }
            })
        } else {
            //Clear the manifest hash
            contentManager.clearManifestHash()
        }
    }
}
