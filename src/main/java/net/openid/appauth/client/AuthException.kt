package net.openid.appauth.client

/**
 * A failed login, with its reason.
 */
class AuthException(message: String?) : Exception(message)
