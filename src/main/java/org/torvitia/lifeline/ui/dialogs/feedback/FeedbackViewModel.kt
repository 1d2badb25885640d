/*
 * Keeps an unsent feedback draft in SharedPreferences, and validates and submits feedback.
 * saveDraft, retrieveDraft and clearDraft share the three keys feedbackDescription, feedbackName
 * and feedbackEmail. trySendFeedback runs in viewModelScope on the provider's coroutine context.
 * It checks the email, message and name, and reports each failure through onResult. It hands the
 * feedback to feedbackApi only when all three pass and no earlier send is still open. The outcome
 * of that submit arrives later through the SubmitCallback.
 */
package org.torvitia.lifeline.ui.dialogs.feedback

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.infra.CoroutineContextProvider
import app.journal.FeedbackSubmitListener
import kotlinx.coroutines.launch
import org.torvitia.lifeline.data.Feedback
import org.torvitia.lifeline.data.SubmitCallback
import java.util.regex.Pattern

class FeedbackViewModel(
    private val contextProvider: CoroutineContextProvider,
    private val feedbackApi: FeedbackSubmitListener,
    private val prefs: SharedPreferences
) : ViewModel() {

    /**
     * Is set true right after onSubmit is called and set back to false by either callback, so
     * valid input is not submitted again while a send is open.
     */
    private var isSending: Boolean = false

    /**
     * Empty fields are removed rather than stored as empty strings, and all three changes are
     * written in one apply.
     */
    fun saveDraft(feedback: Feedback) {
        prefs.edit().apply {
            if (feedback.message.isNotEmpty()) {
                putString("feedbackDescription", feedback.message)
            } else {
                remove("feedbackDescription")
            }
            if (feedback.name.isNotEmpty()) {
                putString("feedbackName", feedback.name)
            } else {
                remove("feedbackName")
            }
            if (feedback.email.isNotEmpty()) {
                putString("feedbackEmail", feedback.email)
            } else {
                remove("feedbackEmail")
            }
        }.apply()
    }

    /**
     * The draft kept by saveDraft; a field that was not kept reads back empty.
     */
    fun retrieveDraft(): Feedback {
        val feedback = Feedback()
        // A missing key falls back to the "" default.
        feedback.message = prefs.getString("feedbackDescription", "")
        feedback.name = prefs.getString("feedbackName", "")
        feedback.email = prefs.getString("feedbackEmail", "")
        return feedback
    }

    /**
     * Each key is removed with its own edit, and only when it is present.
     */
    fun clearDraft() {
        if (prefs.contains("feedbackDescription")) {
            prefs.edit().remove("feedbackDescription").apply()
        }
        if (prefs.contains("feedbackName")) {
            prefs.edit().remove("feedbackName").apply()
        }
        if (prefs.contains("feedbackEmail")) {
            prefs.edit().remove("feedbackEmail").apply()
        }
    }

    /**
     * Each failed check makes its own onResult call, so one call can report several results. For
     * example, a blank email and a blank name give InvalidEmail and then InvalidName, and nothing
     * is sent. If all three fields are valid but a send is still open, onResult is not called at
     * all.
     */
    fun trySendFeedback(feedback: Feedback, onResult: (SendResult) -> Unit) {
        viewModelScope.launch(contextProvider.coroutineContext) {
            val emailIsValid = feedback.email.validEmail()
            if (!emailIsValid) {
                onResult(SendResult.InvalidEmail)
            }
            val messageIsValid = feedback.message.validMessage()
            if (!messageIsValid) {
                onResult(SendResult.InvalidMessage)
            }
            val nameIsValid = feedback.name.validName()
            if (!nameIsValid) {
                onResult(SendResult.InvalidName)
            }
            if (nameIsValid && messageIsValid && emailIsValid && !isSending) {
                feedbackApi.onSubmit(feedback.message, feedback.email, feedback.name, object : SubmitCallback {
                    override fun onSuccess() {
                        onResult(SendResult.Success)
                        isSending = false
                    }

                    override fun onError() {
                        onResult(SendResult.Failure)
                        isSending = false
                    }

                })
                isSending = true
            }
        }
    }

    /**
     * Outcomes passed to onResult: one per failed field check, or the submit callback's success or
     * failure.
     */
    sealed class SendResult {
        object InvalidEmail : SendResult()
        object InvalidMessage : SendResult()
        object InvalidName : SendResult()
        object Success : SendResult()
        object Failure : SendResult()
    }
}

// Non-blank, shorter than 50 characters and shaped like an e-mail address.
private fun String?.validEmail(): Boolean {
    // Trimming removes characters up to and including space. The length limit applies to the
    // untrimmed string, so 49 characters can pass and 50 are rejected.
    if (this == null || trim { it <= ' ' }.isEmpty() || length >= 50) {
        return false
    }
    return Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\.[a-zA-Z0-9_+&*-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,7}$")
        .matcher(this).matches()
}

// Non-blank and shorter than 8000 characters.
private fun String?.validMessage(): Boolean {
    // The length is counted before trimming, so 7999 characters pass and 8000 fail.
    return !(this == null || trim { it <= ' ' }.isEmpty() || length >= 8000)
}

// Non-blank and, once trimmed, shorter than 100 characters.
private fun String?.validName(): Boolean {
    if (this == null) {
        return false
    }
    // Unlike the email and message checks, the length here is measured after trimming, so 99
    // visible characters with surrounding spaces still pass.
    val trimmed = trim { it <= ' ' }
    return trimmed.isNotEmpty() && trimmed.length < 100
}
