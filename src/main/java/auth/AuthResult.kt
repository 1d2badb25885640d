/*
 * Models the outcome of an auth attempt as a closed set of three cases, so a when over AuthResult
 * can cover Success, Cancelled and Error without an else branch. Success and Error define value
 * equality by hand over their fields.
 */
package auth

sealed class AuthResult {

    class Success(val token: String? = null) : AuthResult() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Success) return false

            if (token != other.token) return false

            return true
        }

        override fun hashCode(): Int {
            // A null token hashes to 0, so two token-less Success instances compare equal and
            // share a hash.
            return token?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Success(token=$token)"
        }
    }

    object Cancelled : AuthResult()

    class Error(val code: Int, val message: String) : AuthResult() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Error) return false

            if (code != other.code) return false
            if (message != other.message) return false

            return true
        }

        override fun hashCode(): Int {
            var result = code

            result = 31 * result + message.hashCode()
            return result
        }

        override fun toString(): String {
            return "Error(code=$code, message=$message)"
        }
    }
}
