/*
 * Handles the second step of a feedback submission. It receives the IP lookup reply, builds the
 * Feedback from the user's message, name and email plus the service's user agent, and hands it to
 * FeedbackService.sendFeedback. A failed lookup request still sends the feedback, with an empty
 * country and IP address, whereas a reply that is unsuccessful or cannot be parsed reports an
 * error instead.
 */
package org.torvitia.lifeline.data;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.torvitia.lifeline.data.generated.Location;

public final class LocationCallback implements Callback<String> {

    public final String email;
    public final String message, name;

    public final FeedbackService feedbackService;
    public final SubmitCallback callback;


    public LocationCallback(FeedbackService fs,
                     String message, String fbName, String fbEmail, SubmitCallback cb) {
        feedbackService = fs;
        this.message = message;
        name = fbName;
        email = fbEmail;
        callback = cb;
    }

    /**
     * Queues the send first and then records the exception to Crashlytics. catalogId 35 and pageId
     * 0 match the values set in onResponse.
     */
    @Override
    public final void onFailure(Call<String> call, Throwable t) {
        Feedback feedback = new Feedback();

        feedback.message = message;
        feedback.name = name;
        feedback.email = email;
        feedback.catalogId = 35;
        feedback.pageId = 0;
        feedback.country = "";
        feedback.ipAddress = "";
        feedback.userAgent = feedbackService.userAgent;
        FeedbackService.sendFeedback(feedbackService, feedback, callback);

        FirebaseCrashlytics.getInstance().recordException(t);
    }

    @Override
    public final void onResponse(Call<String> call, Response<String> response) {
        if (call.isExecuted() && response.isSuccessful()) {
            Location location;
            try {
                // Any parse failure is treated like a missing body, and Gson returns null for a
                // null body, so both cases reach onError below.
                location = feedbackService.converter.fromJson(response.body(), Location.class);
            } catch (Exception e) {
                location = null;
            }

            if (location != null) {
                Feedback feedback = new Feedback();

                feedback.message = message;
                feedback.name = name;
                feedback.email = email;
                feedback.catalogId = 35;
                feedback.pageId = 0;
                // The country and query fields of the lookup reply become the country and IP
                // address sent with the feedback.
                feedback.country = location.country;
                feedback.ipAddress = location.query;
                feedback.userAgent = feedbackService.userAgent;
                FeedbackService.sendFeedback(feedbackService, feedback, callback);
            } else {
                callback.onError();
            }
        } else {
            callback.onError();
        }
    }
}
