/*
 * Sends user feedback in two network steps. onSubmit first asks an IP lookup service for the
 * caller's country and address; LocationCallback builds a Feedback from the answer; sendFeedback
 * then posts it to the feedback endpoint, and FeedbackResponseCallback reports the result. The
 * constructor builds once the user agent string attached to every submission, and the shared Gson
 * converter parses the lookup reply. Both network steps do nothing, and call no callback, when no
 * network is available.
 */
package org.torvitia.lifeline.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.concurrent.Executors;

import app.webservice.JsonApi;
import api.Sendfeedback;
import app.journal.FeedbackSubmitListener;
import com.google.gson.Gson;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import app.network.ApiClientFactory;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.generic.Device;
import org.torvitia.lifeline.App;

public final class FeedbackService implements FeedbackSubmitListener {

    /**
     * Parses the plain-text lookup reply in LocationCallback, while the posting step builds its
     * own Gson.
     */
    public final Gson converter;
    public final String userAgent;
    public final Context context;

    /**
     * Static so that callbacks holding only a service reference can call it. Each call builds a
     * new Retrofit client whose Gson converter writes the Feedback fields under their
     * SerializedName keys, and delivers the response on a single-thread executor rather than the
     * main thread.
     */
    public static void sendFeedback(FeedbackService s, Feedback feedback, SubmitCallback callback) {
        if (AndroidUtils.isNetworkAvailable(s.context)) {
            Retrofit.Builder b = new Retrofit.Builder();
            b.baseUrl("https://feedback.example/");
            Gson gson = new Gson();
            GsonConverterFactory conv = GsonConverterFactory.create(gson);
            b.addConverterFactory(conv);
            b.callbackExecutor(Executors.newSingleThreadExecutor());
            b.client(ApiClientFactory.create());
            Sendfeedback sf = b.build().create(Sendfeedback.class);
            Call<Object> feedbackCall = sf.postFeedback("YOUR_FEEDBACK_API_KEY", feedback);
            FeedbackResponseCallback feedbackResponseCallback = new FeedbackResponseCallback(callback);
            feedbackCall.enqueue(feedbackResponseCallback);
        }
    }

    public FeedbackService(Context context) {
        super();
        this.context = context;
        this.converter = new Gson();

        // Stays empty if the package lookup fails, so the app name still forms, only without a
        // version.
        String versionName = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            // ignore
        }

        SharedPreferences preferences = App.preferences;

        // The checks run in order and the first match wins, so a beta build is labelled beta
        // whatever device it runs on. The two branches that give only a device name leave out the
        // version.
        String appName;
        if (App.AppHelpers.isBetaBuild()) {
            appName = "Android Lifeline Beta " + versionName;
        } else if (Device.isHeroOneTablet()) {
            appName = "Android Lifeline Hero " + versionName;
        } else if (Device.isHeroTwoTablet()) {
            appName = "Android Lifeline Hero 2 " + versionName;
        } else if (Device.isLenovoHeroTablet()) {
            appName = "Android Lifeline Hero Lenovo " + versionName;
        } else if (Device.isAgapaoTwoTablet()) {
            appName = "Agapao 2";
        } else if (Device.isAgapaoOneTablet()) {
            appName = "Agapao";
        } else {
            appName = "Android Lifeline " + versionName;
        }

        String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        String osName = "OS " + Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT;

        // Resulting shape: "<app name> (<manufacturer> <model> OS <release> <sdk level>)".
        this.userAgent = appName + " (" + deviceName + " " + osName + ")";
    }

    /**
     * Looks up the caller's country and IP address, then sends the feedback.
     */
    @Override
    public void onSubmit(
            String feedbackMessage,
            String feedbackEmail,
            String feedbackName,
            SubmitCallback callback
    ) {
        // The scalars converter delivers the lookup reply as a raw String, which LocationCallback
        // parses itself with Gson. Name and email are passed in the reverse of this method's
        // parameter order, to match LocationCallback's constructor.
        if (AndroidUtils.isNetworkAvailable(this.context)) {
            Retrofit.Builder b = new Retrofit.Builder();
            b.baseUrl("http://ip-api.com/");
            ScalarsConverterFactory converterFactory = ScalarsConverterFactory.create();
            b.addConverterFactory(converterFactory);
            b.callbackExecutor(Executors.newSingleThreadExecutor());
            b.client(ApiClientFactory.create());
            JsonApi api = b.build().create(JsonApi.class);
            Call<String> locationCall = api.getJsonText();
            LocationCallback locationCallback = new LocationCallback(this, feedbackMessage, feedbackName, feedbackEmail, callback);
            locationCall.enqueue(locationCallback);
        }
    }
}
