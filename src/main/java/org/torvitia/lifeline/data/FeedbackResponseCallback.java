package org.torvitia.lifeline.data;

import java.util.Map;

import mf.z;

/**
 * Treats a reply as success only if it is a map whose status value starts with "200".
 */
public final class FeedbackResponseCallback implements mf.d_2<Object> {
    public final SubmitCallback callback;

    public FeedbackResponseCallback(SubmitCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void a(mf.b_2<Object> call, Throwable t) {
        this.callback.onError();
    }

    @Override
    public final void b(mf.b_2<Object> call, z<Object> response) {
        if (call.m0() && response.a()) {
            try {
                Map statusMap = (Map) response.b;
                // "200" and "200 OK" both count; a missing key or a non-map body goes to onError.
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
