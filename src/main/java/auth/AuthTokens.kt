package auth

/**
 * Read-only view of the current tokens. idToken is always present, while the other values may be
 * absent.
 */
interface AuthTokens {
    /**
     * Gets the stored ID Token.
     */
    val idToken: String

    /**
     * Gets the stored access token, or null if there is none.
     */
    val accessToken: String?

    /**
     * Gets the stored refresh token, or null if there is none.
     */
    val refreshToken: String?

    /**
     * Gets the scope for the current access token.
     */
    val scope: String?

    /**
     * Gets the `token_type` value stored in the latest token server response.
     */
    val tokenType: String?

    /**
     * Gets the nonce value for the latest authorization request.
     */
    fun getNonce(): String?

    /**
     * Clears the tokens held by this instance.
     */
    fun clearTokens()

    /**
     * Refreshes the session using the held refresh token, if any.
     */
    fun refreshSession()
}
