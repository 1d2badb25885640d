/*
 * Lists the event kinds an EventHolder can carry, covering lifecycle and focus changes, web view
 * messages, data refresh, screen openings, connectivity and notifications.
 */
package app.event;

public enum AppEvent {
    start,
    firstDataCache,
    appInFocus,
    appInBackground,
    jsFromWebView,
    jsToWebView,
    uiThread,
    refreshData,
    stop,
    openGoodNews,
    openQotd,
    openVideo,
    openAudio,
    openBlog,
    unknownError,
    NoInternet,
    InternetRestored,
    ipDataRetrieved,
    mobileStatsSentToServer,
    notification,
    refreshUnreadCounters,
    newNotification,
    onNotificationReceivedConfirmed,
    clearPullToRefresh,
}
