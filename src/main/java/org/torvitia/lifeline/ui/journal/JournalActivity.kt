/*
 * Shows the journal screen, wired to JournalViewModel: a searchable list of entries, a loading
 * animation and a login prompt. onCreate builds everything in order. It styles the texts and
 * starts the loading animation, then attaches two observers to the list: one to the view model's
 * search results in entries, and one to the full list loaded on the IO dispatcher. Typing in the
 * search field goes through SearchTextWatcher, which sets the view model's searchQuery and so
 * swaps the search results. The activity is its own CoroutineScope, and onDestroy cancels its
 * SupervisorJob, ending any load still running.
 */
package org.torvitia.lifeline.ui.journal

import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.font.FontLoader
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.bumptech.glide.Glide
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import journal.BaseJournalActivity
import journal.LoginStateObserver
import journal.JournalListObserver
import journal.JournalSectionObserver
import app.sso.AuthManager
import app.ui.dialogs.ActionClickListener
import org.torvitia.generic.Device
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.generated.JournalEntry

class JournalActivity: BaseJournalActivity(), CoroutineScope {
    /**
     * Installed in the activity's coroutine context, so an uncaught failure in a coroutine
     * launched from this scope ends up here; it only reads the exception's message and takes no
     * other action.
     */
    private class ErrorLogger : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.message
        }
    }

    private class SearchTextWatcher(
        private val text: EditText,
        private val view: AppCompatImageView,
        private val layout: LinearLayout,
        private val model: JournalViewModel
    ) : TextWatcher {
        /**
         * Last text handled. It starts as null, so the first callback always counts as a change,
         * and later callbacks that carry the same text are ignored.
         */
        private var lastQuery: String? = null
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val newQuery = text.text.toString()
            if (newQuery != lastQuery) {
                // Each new query shows the loading icon and hides the list until an observer fills
                // it again.
                view.visibility = View.VISIBLE
                layout.visibility = View.GONE
                val icon = view.drawable
                if (icon is AnimatedVectorDrawableCompat) {
                    if (!icon.isRunning) {
                        icon.start()
                    }
                } else {
                    // Any drawable that is not the compat type must be a framework
                    // AnimatedVectorDrawable, or this cast throws ClassCastException.
                    val vectorIcon = icon as AnimatedVectorDrawable
                    if (!vectorIcon.isRunning) {
                        vectorIcon.start()
                    }
                }

                // Setting searchQuery makes the view model's switchMap drop the previous query's
                // results and observe the new one, so it is set only when the value really
                // differs.
                if (model.searchQuery.value != newQuery) {
                    model.searchQuery.value = newQuery
                }
                lastQuery = newQuery
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Runs in the application-wide scope rather than this activity's, so the clear and resync keep
     * going after the activity is destroyed. Both calls run in one coroutine, so deleteAll
     * finishes before refresh starts.
     */
    class RefreshEntriesAction(val viewModel: JournalViewModel) : () -> Unit {
        override fun invoke() {
            App.AppHelpers.getAppScope().launch {
                viewModel.journalRepository?.deleteAll()
                viewModel.journalRepository?.refresh()
            }
        }
    }

    /**
     * A SupervisorJob lets one child coroutine fail without cancelling the others launched from
     * this activity.
     */
    private val coroutineJob = SupervisorJob();
    private val exceptionHandler = ErrorLogger();

    override fun getContainerView(): View? = findViewById(R.id.journal_container)

    /**
     * Must be assigned before onCreate reaches the login checks, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ssoInteractor: AuthManager

    /**
     * The context includes no dispatcher, so a launch here that names none runs on
     * Dispatchers.Default; onCreate passes Dispatchers.IO explicitly.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineJob + exceptionHandler

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_journal)

        // Make the header logo load.
        val dialogTitleIv = findViewById<ImageView>(R.id.dialog_title)
        dialogTitleIv?.let {
            Glide.with(this).load(R.drawable.header_logo).into(it)
        }

        val typeface = FontLoader.load(this, "LibreFranklin-Light")
        // The journal descriptions and search entries.
        val descriptionTV = findViewById<TextView>(R.id.loginJournalDescription)!!
        val btnTV = findViewById<TextView>(R.id.loginJournalButton)!!
        descriptionTV.typeface = typeface
        btnTV.typeface = typeface
        val searchTI = findViewById<EditText>(R.id.entrySearchEt)!!
        searchTI.typeface = typeface

        // The loading drawable is expected to be either the compat or the framework animated
        // vector type, and it starts animating as soon as the screen is built.
        val loadingView = findViewById<AppCompatImageView>(R.id.loading_icon)!!
        val icon = loadingView.drawable
        if (icon is AnimatedVectorDrawableCompat) {
            icon.start()
        } else {
            val vectorIcon = icon as AnimatedVectorDrawable
            vectorIcon.start()
        }

        // The list of entries.
        val entriesList = findViewById<LinearLayout>(R.id.entryContainer)!!
        val entriesRenderer = JournalEntryListRenderer()

        // The Journal View Model works to fetch entries and observe their state
        val journalViewModel = ViewModelProvider(this).get(JournalViewModel::class.java)
        // Tapping an entry opens NoteEditorActivity with the entry under the extra key
        // noteEditorEntryExtra, so JournalEntry must be a type an Intent extra can hold.
        entriesRenderer.entryClickListener = (object : JournalEntryListRenderer.OnEntryClickListener {
            override fun onEntryClick(sectionView: View, entry: JournalEntry) {
                val intent = Intent(this@JournalActivity, NoteEditorActivity::class.java)
                intent.putExtra("noteEditorEntryExtra", entry)
                startActivity(intent)
            }
        })

        journalViewModel.journalRepository.markPullPending();

        // Listen for search TI changes.
        journalViewModel.entries.observe(
            this,
            JournalListObserver(
                entriesList,
                searchTI,
                entriesRenderer,
                activity = this,
                loadingView
            )
        )

        // Load the entries, then observe them on the main thread.
        launch(Dispatchers.IO) {
            // loadEntries runs off the main thread, but LiveData.observe must be called on the
            // main thread, hence the switch to Dispatchers.Main before attaching the observer.
            val sectionsLd = journalViewModel.loadEntries()
            withContext(Dispatchers.Main) {
                sectionsLd.observe(
                    this@JournalActivity,
                    JournalSectionObserver(
                        entriesList,
                        entriesRenderer,
                        this@JournalActivity,
                        loadingView
                    )
                )
            }
        }


        searchTI.addTextChangedListener(SearchTextWatcher(searchTI, loadingView, entriesList, journalViewModel))

        // The login container is hidden on generic devices or when the user is already logged in.
        // Otherwise, if the session can be refreshed, the description text says the login has
        // expired.
        if (Device.isAgapaoGeneric() || ssoInteractor.isLoggedIn()) {
            // Login container gone.
            findViewById<ConstraintLayout>(R.id.journalLoginContainer)!!.setVisibility(View.GONE)
        } else {
            if (ssoInteractor.canRefresh()) {
                descriptionTV.text = getString(R.string.login_expired_description)
            }
        }

        // Generic devices get neither the login button handler nor login-state updates.
        if (!Device.isAgapaoGeneric()) {
            btnTV.setOnClickListener (ActionClickListener(3, this, journalViewModel))
            journalViewModel.ssoInteractor.getStatusFlow().asLiveData().observe(
                this,
                LoginStateObserver(
                    this,
                    descriptionTV
                )
            )
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops the IO load started in onCreate if it is still running, so it
        // cannot attach an observer to a destroyed activity.
        coroutineJob.cancel()
    }

    companion object {
        const val NO_FLAGS = 0
        const val DEFAULT_VALUE = 0
    }

}
