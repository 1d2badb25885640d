/*
 * Exception with a required, non-null message, overriding the nullable base property.
 */
package org.torvitia.lifeline.error

class NoSuchExtraException(override val message: String) : Exception(message)
