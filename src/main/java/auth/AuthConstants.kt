/*
 * Holds fixed values shared by the auth code: the package names accepted as callers, two receiver
 * class names and one preference key name.
 */
package auth

object AuthConstants {
    val allowedPackages = arrayListOf(
        "org.example.lifeline",
        "org.example.lifeline.beta",
        "org.example.tablet.app1",
        "org.example.table.app",
        "org.example.table.app.debug",
        "org.example.table.app.beta",
    )
    val loginReceiverName = "net.openid.appauth.client.LoginReceiver"
    val logoutReceiverName = "net.openid.appauth.client.LogoutReceiver"
    val userGuidHashKeyName = "userGuidHashKey"
}
