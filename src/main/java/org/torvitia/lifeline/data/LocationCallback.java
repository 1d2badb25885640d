package org.torvitia.lifeline.data;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import mf.z;

import org.torvitia.lifeline.data.generated.Location;

/**
 * Handles the location lookup; feedback is still sent when the lookup itself fails.
 */
public final class LocationCallback implements mf.d_2<String> {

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
     * Network failure: send the feedback anyway, with empty country and IP, then record the error.
     */
    @Override
    public final void a(mf.b_2<String> call, Throwable t) {
        Feedback feedback = new Feedback();

        feedback.message = message;
        feedback.name = name;
        feedback.email = email;
        // 35 is the catalog id used for every feedback sent from here.
        feedback.catalogId = 35;
        feedback.pageId = 0;
        feedback.country = "";
        feedback.ipAddress = "";
        feedback.userAgent = feedbackService.userAgent;
        FeedbackService.sendFeedback(feedbackService, feedback, callback);

        FirebaseCrashlytics.getInstance().recordException(t);
    }

    @Override
    public final void b(mf.b_2<String> call, z<String> response) {
        // A successful HTTP reply whose body cannot be parsed reports onError and sends nothing.
        if (call.m0() && response.a()) {
            Location location;
            try {
                location = (Location) feedbackService.converter.b(Location.class, response.b);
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
                feedback.country = location.country;
                // The lookup's query field carries the caller's IP address.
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
