/*
 * Exception whose constructor string becomes the exception's message.
 */
package org.torvitia.lifeline.data.repos

class RequestNotSuccessfulException(cause: String) : Exception(cause)
