/*
 * Shows a full-screen dialog where the user rates a page with stars and an optional comment. init
 * reads the page id from the data string, builds the layout, sizes the window and wires the
 * toolbar. A toolbar menu click rounds the rating: zero opens a warning popup, anything else goes
 * to presenter.onSubmit. The navigation icon and the back key call presenter.onCancel and then
 * dismiss; the back key reports the cancel only when pageId is not negative. presenter is lateinit
 * and set by injectPresenter, so it must be injected before any of these listeners fire.
 */
package org.torvitia.lifeline.ui.dialogs.rating

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import app.font.FontLoader
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import app.download.ViewUtils
import org.torvitia.generic.dialogmanager.VgrDialog
import org.torvitia.generic.dialogmanager.VgrDialogManager
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import rating.CloseableView
import rating.RatingPresenter
import kotlin.math.roundToInt

/**
 * Lets the user rate a page and leave a comment.
 */
class RatingDialog(
    context: Activity,
    id: String,
    data: String,
    dialogManager: VgrDialogManager
) : VgrDialog(context, id, data, R.style.full_screen_dialog, dialogManager),
        CloseableView {

    interface OnCloseListener
    lateinit var  presenter: RatingPresenter
    var onCloseListener: OnCloseListener? = null
    /**
     * Stays -1 until init parses the data string, which must be a decimal integer or toInt throws
     * NumberFormatException.
     */
    var pageId = -1
    /**
     * Replaces the top padding with the cutout's safe top inset when there is a cutout, and
     * otherwise keeps it. The bottom padding becomes the system bars' bottom inset, and left and
     * right are unchanged. The insets are returned unconsumed.
     */
    private fun offsetUIForCutout() {
        findViewById<View>(R.id.rating_container)?.let {
            ViewUtils.applyInitialPadding(
                    it
            ) { v, insets, _ ->
                val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                var topPadding = v.paddingTop
                insets.displayCutout?.let { c ->
                    topPadding = c.safeInsetTop
                }
                v.setPadding(
                        v.paddingLeft,
                        topPadding,
                        v.paddingRight,
                        systemInsets.bottom
                )
                insets
            }
        }
    }
    /**
     * Implements CloseableView by dismissing the dialog.
     */
    override fun closeView() {
        this.dismiss()
    }
    /**
     * DI Injection Point.  Needs to be called prior to this class being shown.
     */
    fun injectPresenter(presenter: RatingPresenter) {
        // Registers this dialog as the presenter's view.
        this.presenter = presenter
        this.presenter.attachView(this)
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The padding is applied once the dialog is attached to its window.
        offsetUIForCutout()
    }
    override fun onBackPressed() {
        // Accessing presenter before injectPresenter has run throws
        // UninitializedPropertyAccessException.
        if (pageId >= 0) {
            // Handle premature rating dialog escapes.
            presenter.onCancel(pageId)
        }
        closeView()
    }
    override fun onPause() {
        super.onPause()
    }
    fun showInvalidRatingPopup() {
        // The popup cannot be cancelled, so the user must press the dismiss button.
        val builder = AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog)
        builder.setCancelable(false)
        builder.setTitle(context.getString(R.string.rating_popup_title))
        builder.setMessage(context.getString(R.string.rating_popup_description))
        builder.setPositiveButton(context.getString(R.string.dismiss)) { di: DialogInterface, _: Int -> di.dismiss() }
        builder.create().let {
            it.show()
            // getButton returns the button only after show(), which is why the listener is
            // replaced here. The replacement listener just dismisses the popup.
            it.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { v: View? -> it.dismiss() }
        }
    }
    init {
        val hkGrotesqueBookFont = FontLoader.load(context, "LibreFranklin-Thin")
        val hkGrotesqueBookItalicFont = FontLoader.load(context, "LibreFranklin-ThinItalic")
        // Resize the dialog when the soft keyboard is shown.
        window?.let {
            // Resizes the window when the soft keyboard appears, so the comment field stays
            // visible.
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        this.pageId = data.toInt()
        setContentView(R.layout.dialog_rating)
        //Pull Preferences
        val metrics = App.AppHelpers.getDisplayMetrics()
        // The window takes 95% of the display in each direction. For example, a 1080×2340 display
        // gives a 1026×2223 window.
        setWindowSize(
                Gravity.CENTER,
                (metrics.widthPixels * 0.95).roundToInt(),
                (metrics.heightPixels * 0.95).roundToInt()
        )
        // The !! assertions require dialog_rating to contain these views.
        val ratingBar: AppCompatRatingBar = findViewById(R.id.ratingBar)!!
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        // Unlike onBackPressed, this path reports the cancel even when pageId is negative.
        toolbar.setNavigationOnClickListener {
            presenter.onCancel(pageId)
            dismiss()
        }
        toolbar.inflateMenu(R.menu.menu_save)
        val commentsEditText = findViewById<EditText>(R.id.commentsEditText)!!
        val ratingPromptTv = findViewById<TextView>(R.id.ratingPromptTv)!!
        val ratingAnonymityTv = findViewById<TextView>(R.id.ratingAnonymityTv)!!
        ratingPromptTv.typeface = hkGrotesqueBookFont
        ratingAnonymityTv.typeface = hkGrotesqueBookItalicFont
        commentsEditText.typeface = hkGrotesqueBookFont
        toolbar.setOnMenuItemClickListener { item: MenuItem? ->
            val userEnteredComment = commentsEditText.text
            // roundToInt rounds halves up, so 2.5 stars becomes 3 and 0.5 becomes 1. Only a rating
            // below 0.5 counts as zero and opens the popup.
            val rating = ratingBar.rating.roundToInt()

            if (rating == 0) {
                showInvalidRatingPopup()
            } else {
                //Interpret the data for the Presenter
                presenter.onSubmit(pageId, rating, userEnteredComment.toString())
            }
            // Returning true marks the menu click as handled.
            true
        }
    }

    companion object {
        @JvmStatic
        fun onNavigationClick(dialog: RatingDialog, v: View?) {
            dialog.presenter.onCancel(dialog.pageId)
            dialog.dismiss()
        }

        @JvmStatic
        fun dismissAlertDialog(dialog: AlertDialog, v: View?) = dialog.dismiss()

        @JvmStatic
        fun dismissPopup(dialog: DialogInterface, which: Int) = dialog.dismiss()
    }
}
