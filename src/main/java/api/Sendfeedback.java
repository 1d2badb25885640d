package api;

import org.torvitia.lifeline.data.Feedback;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The feedback host: posts one feedback form; the reply carries a "status".
 */
public interface Sendfeedback {
    /**
     * The api key goes in the "apikey" header and the form is the request body, sent to the host's
     * root path.
     */
    @POST("/")
    Call<Object> postFeedback(@Header("apikey") String apiKey, @Body Feedback feedback);
}
