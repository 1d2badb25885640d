package org.torvitia.lifeline.data;

/**
 * Request body for device login calls.
 */
public class DeviceLoginBody {

    /**
     * Fields are public and unset by default; callers fill all four before sending.
     */
    public String appid;
    public String nameguid;
    public String deviceid;
    public String languagecode;
}
