package org.torvitia.lifeline.error

/**
 * Thrown when a date string is not valid.
 */
class InvalidDateStringException : Exception() {

    /**
     * Always returns null, so this exception never carries a message.
     */
    override val message: String?
        get() = null
}
