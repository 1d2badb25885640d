/*
 * Shows a fullscreen dialog where the user picks stars and writes a comment for one page, and
 * reports a save or a cancel to a presenter. The session must be given through show, and presenter
 * must be assigned, before back or save is used. Back, the toolbar's navigation button and a
 * successful save all end in closeView. closeView forwards the host to its default activity when
 * the session carries a close listener, then dismisses the dialog.
 */
package rating

import android.app.Dialog
import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import app.font.FontLoader
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.data.CloseListenerHost
import app.onthisday.RequestingActivityHost
import org.torvitia.lifeline.R
import kotlin.math.roundToInt

class RatingDialog : DialogFragment(), CloseableView {
    data class RatingSession(
            val pageId: Int,
            val onCloseListener: OnCloseListener
    )

    /**
     * Has no methods; closeView casts it to CloseListenerHost, so a listener of any other type
     * throws ClassCastException.
     */
    interface OnCloseListener

    companion object {
        const val DEFAULT_STYLE = 0
    }

    /**
     * Stays null until show(session, ...) is called; with a null session, back reports no cancel
     * and save passes page id -1.
     */
    var session: RatingSession? = null
    /**
     * Assigned from outside the class, and using back or save before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: RatingPresenter

    /**
     * Shows the dialog for one rating session; closing it sends the host on to its launch target.
     */
    fun show(session: RatingSession, manager: FragmentManager, tag: String) {
        this.session = session
        show(manager, tag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DEFAULT_STYLE, R.style.FullscreenDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Thin and thin-italic faces: the prompt and the comment field use the first, and the
        // anonymity note uses the second.
        val lato = FontLoader.load(context, "LibreFranklin-Thin")
        val laroIt = FontLoader.load(context, "LibreFranklin-ThinItalic")

        val i = requireActivity().layoutInflater
        val view = i.inflate(R.layout.dialog_rating, null)
        // Back reports a cancel for the current page when a session exists, and always closes
        // through closeView rather than only dismissing.
        val dialog = object : Dialog(requireContext(), R.style.FullscreenDialogTheme) {
            override fun onBackPressed() {
                session?.let {
                    presenter.onRatingCancelled(it.pageId)
                }
                closeView()
            }
        }
        dialog.setContentView(view)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
        // The navigation button closes like back does.
        toolbar.setNavigationOnClickListener { dialog.onBackPressed() }
        toolbar.inflateMenu(R.menu.menu_save)
        val commentEditText = view.findViewById<EditText>(R.id.commentsEditText)!!
        val ratingBar = view.findViewById<AppCompatRatingBar>(R.id.ratingBar)!!
        val ratingPromptTextView = view.findViewById<TextView>(R.id.ratingPromptTv)!!
        val ratingAnonymityTextView = view.findViewById<TextView>(R.id.ratingAnonymityTv)!!
        ratingPromptTextView.setTypeface(lato)
        ratingAnonymityTextView.setTypeface(laroIt)
        commentEditText.setTypeface(lato)
        // The save listener gets this dialog as its CloseableView and casts it back to
        // RatingDialog to reach presenter and session.
        toolbar.setOnMenuItemClickListener(RatingMenuListener(commentEditText, ratingBar, this))
        return dialog
    }

    override fun closeView() {
        // The host is forwarded before dismiss runs, and with no session or listener only dismiss
        // runs.
        session?.onCloseListener?.let {
            val onCloseHost = it as CloseListenerHost
            (onCloseHost.host as RequestingActivityHost).launchDefaultActivity()
        }
        dismiss()
    }
}

/**
 * The rating dialog's save button: hands the stars and comment to the dialog's presenter and
 * closes the dialog. With no star chosen nothing is saved and the dialog stays open.
 */
class RatingMenuListener(
    private val comment: EditText,
    private val ratingBar: AppCompatRatingBar,
    private val view: CloseableView
) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val dialog = view as RatingDialog
        // Rounds to the nearest whole star with ties going up, so 0.4 gives 0 and nothing is
        // saved, while 0.5 gives 1.
        val stars = ratingBar.rating.roundToInt()
        if (stars == 0) return true
        // A missing session reports page id -1 to the presenter.
        dialog.presenter.onSubmit(dialog.session?.pageId ?: -1, stars, comment.text.toString())
        view.closeView()
        // Returns true in every case, so the click counts as handled even when nothing was saved.
        return true
    }
}
