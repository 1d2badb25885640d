/*
 * Defines an exception type that carries no message, cause or fields of its own.
 */
package org.torvitia.lifeline.sso

class AuthException : Exception()
