package validation

import android.content.Context
import org.torvitia.lifeline.R

/**
 * The message shown under a feedback field that failed its check: "required" when the field is
 * blank, otherwise what is wrong with the text entered.
 */
object TextFormatter {

    /**
     * The caller decides that the field failed; non-blank text always gets that field's one
     * message, whatever the check was.
     */
    @JvmStatic
    fun formatEmailError(context: Context, text: String): String =
        if (text.isBlank()) context.getString(R.string.label_required)
        else context.getString(R.string.feedback_invalid_email)

    @JvmStatic
    fun formatDescriptionError(context: Context, text: String): String =
        if (text.isBlank()) context.getString(R.string.label_required)
        else context.getString(R.string.feedback_description_too_long)

    @JvmStatic
    fun formatUsernameError(context: Context, text: String): String =
        if (text.isBlank()) context.getString(R.string.label_required)
        else context.getString(R.string.feedback_name_too_long)
}
