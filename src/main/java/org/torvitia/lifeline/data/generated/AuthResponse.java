/*
 * Holds the top level of an authentication response as parsed by Gson: an AuthData object, a
 * numeric status and its status text. Status is a boxed Integer, so it stays null when the JSON
 * has no status key, and callers must check for null before unboxing it.
 */
package org.torvitia.lifeline.data.generated;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthResponse
{

    @SerializedName("data")
    @Expose
    private AuthData data;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("status_text")
    @Expose
    private String statusText;

    /**
     *
     * @return
     * The data
     */
    public AuthData getData() {
        return data;
    }

    /**
     *
     * @param data
     * The data
     */
    public void setData(AuthData data) {
        this.data = data;
    }

    /**
     *
     * @return
     * The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The statusText
     */
    public String getStatusText() {
        return statusText;
    }

    /**
     *
     * @param statusText
     * The status_text
     */
    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

}
