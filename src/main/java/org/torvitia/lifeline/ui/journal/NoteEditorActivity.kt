/*
 * Shows one journal entry, passed in through the intent, in a full-screen editor with its
 * formatted date above the text, and writes the text back through the view model's repository on
 * exit. The activity is its own coroutine scope: database reads and writes run on the IO
 * dispatcher, then switch to the main thread for view updates and for leaving the screen. The
 * font, theme and text-size sheets change values in the shared JournalViewModel, and LiveData
 * observers set up in onCreate apply them to both the text field and the date. loadEntry replaces
 * journalEntry, so later saves write to whichever entry was loaded last.
 */
package org.torvitia.lifeline.ui.journal

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.font.FontLoader
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.WindowCompat
import com.bumptech.glide.Glide
import androidx.lifecycle.ViewModelProvider
import androidx.core.content.ContextCompat
import org.joda.time.LocalDate
import dev.chrisbanes.insetter.applyInsetter
import journal.BaseNoteEditorActivity
import journal.DateSetListener
import journal.JournalDatePickerFragment
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.generated.JournalEntry
import org.joda.time.format.DateTimeFormat
import locale.LocaleWrapper

class NoteEditorActivity : BaseNoteEditorActivity(), CoroutineScope {

    /**
     * Every coroutine launched by this activity runs under the supervisor job with the logging
     * handler, so one failed save or load is printed and does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = job + exceptionHandler

    /**
     * Cancelled in onDestroy; after that, any launch on this scope is cancelled at once.
     */
    private val job: Job = SupervisorJob()
    private val exceptionHandler = CoroutineExceptionLogger()

    /**
     * Handles uncaught exceptions from launched coroutines by printing them to standard output;
     * nothing is rethrown or shown to the user.
     */
    class CoroutineExceptionLogger :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            println("Caught $exception")
        }
    }

    lateinit var viewModel: JournalViewModel

    private lateinit var noteEditText: EditText
    private val dateFormatter = DateTimeFormat.forPattern("MMMMM d, yyyy")

    lateinit var journalEntry: JournalEntry

    @JvmField val textSizeSheet = TextSizeSheetFragment()
    @JvmField
    val themeSetting = TextThemeSheetFragment()
    @JvmField
    val fontSheet = FontSheetFragment()

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Wraps the base context with LocaleWrapper before anything else uses it, so this activity
     * resolves its resources through the wrapped context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The container must exist in the layout or the !! throws. Because onCreate turns off
        // decor fitting, content draws under the system bars, and this padding keeps it clear of
        // the navigation bar.
        findViewById<View>(R.id.note_editor_container)!!.applyInsetter {
            type(navigationBars = true) {
                padding()
            }
        }
    }

    override fun onBackPressed() {
        // Back waits for the save. The note is compared and stored on the IO dispatcher, and only
        // then does the default back handling run on the main thread. An unchanged note skips the
        // write, and a changed one is marked unsynced before insert.
        launch(Dispatchers.IO) {
            val originalNote = journalEntry.note
            val currentNote = noteEditText.text.toString()

            if (originalNote != currentNote) {
                journalEntry.note = noteEditText.text.toString()
                journalEntry.is_synced = false
                viewModel.journalRepository.insert(journalEntry)
            }

            withContext(Dispatchers.Main) {
                super.onBackPressed()
            }
        }
    }

    @SuppressLint("ResourceType", "SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.note_editor)

        // The view model is scoped to this activity, and the same instance is handed to each
        // settings sheet, so their choices reach the observers below.
        viewModel = ViewModelProvider(this)[JournalViewModel::class.java]

        val prefs: SharedPreferences = App.appPrefs!!

        // Locks portrait only when the screen_type string resource equals "phone"; any other value
        // keeps the default orientation.
        if ("phone" == VgrApp.getVgrAppContext().getString(R.string.screen_type)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        val w = window // in Activity's onCreate() for instance
        // Both branches turn off decor fitting so the window draws edge to edge;
        // onAttachedToWindow restores the navigation-bar inset as padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(w, false)
        } else {
            @Suppress("DEPRECATION")
            WindowCompat.setDecorFitsSystemWindows(w, false)
        }

        val textTypeface = FontLoader.load(this, "LibreFranklin-Regular")

        // The entry must be passed under this extra key, or the !! throws and onCreate fails.
        journalEntry =
            intent.getParcelableExtra("noteEditorEntryExtra")!!

        val dateTv: TextView = findViewById(R.id.editNoteDateTv)!!
        noteEditText = findViewById(R.id.editNoteEt)!!
        dateTv.typeface = textTypeface
        noteEditText.typeface = textTypeface

        // The title image is optional in the layout, so Glide loads it only when the view is
        // present.
        val dialogTitleView = findViewById<ImageView>(R.id.dialog_title)
        if (dialogTitleView != null) {
            val glideRequestManager = Glide.with(this)
            glideRequestManager.load(R.drawable.header_logo).into(dialogTitleView)
        }

        // Joda months run from 1 to 12, so the entry's month is used as stored, while loadEntry
        // adds one to the value it receives.
        val selectedDate = LocalDate(
            journalEntry.year,
            journalEntry.month,
            journalEntry.day
        )

        // The pattern prints the full month name, the day without padding and a four-digit year.
        dateTv.text = dateFormatter.print(selectedDate)

        if (journalEntry.note.isNotEmpty()) {
            noteEditText.setText(journalEntry.note)
        }

        val dateBackBtn: TextView = findViewById(R.id.backBtn)!!
        dateBackBtn.setOnClickListener { saveNoteAndExit() }

        dateTv.setOnClickListener {
            // The picker opens on the entry's date; a changed date loads that day's entry.
            val dateDialogFragment = JournalDatePickerFragment()
            dateDialogFragment.setDateSetListener(DateSetListener(this, dateTv))

            dateDialogFragment.showForEntry(
                this@NoteEditorActivity.supportFragmentManager,
                journalEntry
            )
        }

        val fontIv = findViewById<AppCompatImageView>(R.id.fontIv)!!
        val fontThemeIv = findViewById<AppCompatImageView>(R.id.fontThemeIv)!!
        val fontSizeIv: AppCompatImageView = findViewById(R.id.fontSizeIv)!!

        // Each sheet gets the shared view model, and its choice comes back through the LiveData
        // observers below rather than as a return value.
        fontIv.setOnClickListener { fontSheet.showSheet(supportFragmentManager, viewModel) }
        fontThemeIv.setOnClickListener { themeSetting.showSheet(supportFragmentManager, viewModel) }
        fontSizeIv.setOnClickListener { textSizeSheet.showSheet(supportFragmentManager, viewModel) }

        // Font size applies to the note and the date alike. textSize takes scaled pixels, so a
        // value of 18 gives 18sp.
        viewModel.fontSizeLiveData.observe(this) {
            if (it != null) {
                noteEditText.textSize = it.toFloat()
                dateTv.textSize = it.toFloat()
            }
        }

        viewModel.editorThemeLiveData.observe(this) {
            if (it != null) {
                val context = this
                val currentSelectedStyle = it.styleResId
                // The getColor indices 0, 1 and 2 below follow this array's order: text color,
                // hint color, then background, the ascending id order that obtainStyledAttributes
                // needs. Reordering the array changes which color each index reads.
                val attributeRef = intArrayOf(
                    android.R.attr.textColor,
                    android.R.attr.textColorHint,
                    android.R.attr.background
                )

                // Reads the three attributes from the chosen style resource. Any attribute the
                // style lacks falls back to black for text and background, and to menu_gray_text
                // for the hint.
                val customAttributes: TypedArray =
                    context.obtainStyledAttributes(
                        currentSelectedStyle,
                        attributeRef
                    )
                noteEditText.setTextColor(
                    customAttributes.getColor(
                        0,
                        ContextCompat.getColor(
                            context,
                            R.color.black
                        )
                    )
                )
                noteEditText.setBackgroundColor(
                    customAttributes.getColor(
                        2,
                        ContextCompat.getColor(
                            context,
                            R.color.black
                        )
                    )
                )
                noteEditText.setHintTextColor(
                    customAttributes.getColor(
                        1,
                        ContextCompat.getColor(
                            context,
                            R.color.menu_gray_text
                        )
                    )
                )

                // The date takes the same text and background colors as the note, so the two match
                // under every theme.
                val textColor =
                    customAttributes.getColor(0, ContextCompat.getColor(context, R.color.black))
                dateTv.setTextColor(textColor)
                dateTv.setBackgroundColor(
                    customAttributes.getColor(
                        2,
                        ContextCompat.getColor(
                            context,
                            R.color.black
                        )
                    )
                )
                // Recycle must come after the last getColor, because the TypedArray cannot be read
                // once it is returned.
                customAttributes.recycle()
            }
        }

        viewModel.fontLiveData.observe(this) {
            if (it != null) {
                // SANS_SERIF maps to the built-in system typeface; every other Font value is
                // loaded by its fontName through FontLoader.
                val typeface = when (it) {
                    FontSheetFragment.Font.SANS_SERIF -> Typeface.SANS_SERIF
                    else -> FontLoader.load(this, it.fontName)
                }

                noteEditText.typeface = typeface
                dateTv.typeface = typeface
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops any save or load still in flight at its next suspension point.
        job.cancel()
    }

    // Return from navigation button
    private fun saveNoteAndExit() = launch(Dispatchers.IO) {
        // Runs the save on the IO dispatcher; saveNoteCoroutine switches to the main thread itself
        // for the keyboard and finish.
        saveNoteCoroutine()
    }

    /**
     * Does the same compare-and-insert as onBackPressed, so unchanged text causes no write.
     * Afterwards it hides the soft keyboard and calls finish instead of the default back handling.
     */
    private suspend fun saveNoteCoroutine() {
        val originalNote = journalEntry.note
        val currentNote = noteEditText.text.toString()

        if (originalNote != currentNote) {
            journalEntry.note = noteEditText.text.toString()
            journalEntry.is_synced = false
            viewModel.journalRepository.insert(journalEntry)
        }

        withContext(Dispatchers.Main) {
            // Hides the keyboard through the note field's window token before finishing.
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(noteEditText.windowToken, 0)
            finish()
        }
    }

    // Load the note for the chosen date
    fun loadEntry(
        dateBackward: Int,
        year: Int,
        day: Int,
        dateText: TextView
    ) = launch(Dispatchers.IO) {
        // Runs the lookup on the IO dispatcher; loadEntryCoroutine switches to the main thread
        // itself before touching views.
        loadEntryCoroutine(dateBackward, year, day, dateText)
    }

    // Load the note for the chosen date and show it
    private suspend fun loadEntryCoroutine(
        dateBackward: Int,
        year: Int,
        day: Int,
        dateText: TextView
    ) {
        // The second argument is dateBackward plus one. With dateBackward 0, the lookup and any
        // new blank entry use month 1, so dateBackward must be 0 to 11 for the LocalDate below to
        // accept the month.
        val journalEntry = viewModel.journalRepository.getEntry(
            day,
            dateBackward + 1,
            year
        )
        // The local journalEntry shadows the property, so the property is named through
        // this@NoteEditorActivity. Both branches replace it, so the next save writes to the entry
        // for the chosen date.
        withContext(Dispatchers.Main) {
            if (journalEntry != null) {
                this@NoteEditorActivity.journalEntry = journalEntry
                noteEditText.setText(journalEntry.note)
            } else {
                // If no entry exists for the date, a blank one is created. The constructor takes
                // day, month, note and year, in that order.
                this@NoteEditorActivity.journalEntry =
                    JournalEntry(day, dateBackward + 1, "", year)
                noteEditText.setText("")
            }

            // The date is rebuilt from the stored entry, not from the arguments, so the label
            // shows the entry the activity now holds.
            val selectedDate = LocalDate(
                this@NoteEditorActivity.journalEntry.year,
                this@NoteEditorActivity.journalEntry.month,
                this@NoteEditorActivity.journalEntry.day
            )
            dateText.text = dateFormatter.print(selectedDate)
        }
    }
}
