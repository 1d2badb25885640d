package rating

import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.Toolbar
import kotlin.math.roundToInt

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
        val stars = ratingBar.rating.roundToInt()
        if (stars == 0) return true
        dialog.presenter.onSubmit(dialog.session?.pageId ?: -1, stars, comment.text.toString())
        view.closeView()
        return true
    }
}
