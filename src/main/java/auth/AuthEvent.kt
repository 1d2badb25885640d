package auth

/**
 * The steps of a login that [AuthListener]s are told about.
 */
enum class AuthEvent {
    AUTH_SERVICE_DISCOVERY_START,
    AUTH_USER_AUTH_START,
    /**
     * Listeners also receive this step through AuthListener.onLoginStart, as well as through
     * onEvent.
     */
    AUTH_LOGIN_START,
    AUTH_USER_AUTH_FINISH,
    AUTH_CODE_EXCHANGE_START,
    AUTH_CODE_EXCHANGE_FINISH
}
