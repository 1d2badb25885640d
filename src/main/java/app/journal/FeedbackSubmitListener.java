package app.journal;

import org.torvitia.lifeline.data.SubmitCallback;

/**
 * Sends a feedback form and reports the result to the callback.
 */
public interface FeedbackSubmitListener {
    /**
     * The outcome goes to the callback; nothing is returned.
     */
    void onSubmit(String feedbackMessage, String feedbackEmail, String feedbackName, SubmitCallback callback);
}
