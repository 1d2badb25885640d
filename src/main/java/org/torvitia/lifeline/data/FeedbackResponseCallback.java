/*
 * Turns the HTTP result of a feedback submission into exactly one onSuccess or onError call on the
 * wrapped SubmitCallback.
 */
package org.torvitia.lifeline.data;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FeedbackResponseCallback implements Callback<Object> {
    public final SubmitCallback callback;

    public FeedbackResponseCallback(SubmitCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call<Object> call, Throwable t) {
        this.callback.onError();
    }

    @Override
    public final void onResponse(Call<Object> call, Response<Object> response) {
        // Success needs a 2xx response whose body is a map with a status whose text starts with
        // 200, for example "200.0" when Gson reads the number as a Double. A missing status, any
        // other status, or a non-map body (whose ClassCastException is caught below) all report an
        // error.
        if (call.isExecuted() && response.isSuccessful()) {
            try {
                Map statusMap = (Map) response.body();
                if (statusMap != null && statusMap.containsKey("status") && statusMap.get("status").toString() != null && statusMap.get("status").toString().startsWith("200")) {
                    this.callback.onSuccess();
                    return;
                }

                this.callback.onError();
            } catch (Exception ex) {
                this.callback.onError();
            }
        } else {
            this.callback.onError();
        }
    }
}
