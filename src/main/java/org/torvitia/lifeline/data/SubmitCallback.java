package org.torvitia.lifeline.data;

/**
 * Exactly one of these is called per submission that reaches the network.
 */
public interface SubmitCallback {
    /**
     * Sending the feedback succeeded.
     */
    void onSuccess();

    /**
     * Sending the feedback failed.
     */
    void onError();
}
