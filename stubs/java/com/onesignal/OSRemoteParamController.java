// Stand-in written for this project: replaces OneSignal's remote parameters holder (not served by the registry).
// There is no OneSignal server here, so no parameters ever arrive and params stays null.
package com.onesignal;

public class OSRemoteParamController {
    public Params params;

    public static class Params {
        public String googleProjectNumber;
    }
}
