package app.download

/**
 * Expects a single method that tells whether it is ready.
 */
interface StatusCheck {
    /**
     * Returns true once the implementer is ready.
     */
    fun isReady() : Boolean
}
