/*
 * Persists one AppAuth AuthState as a JSON string in a single SecureSharedPreferences slot.
 * Reading the state property deserializes it again on each access, and assigning null removes the
 * stored entry.
 */
package auth

import net.openid.appauth.AuthState

/**
 * A store for [AuthState] instances, kept in [SecureSharedPreferences].
 */
class AuthStateStore(
    private val secureStore: SecureSharedPreferences
) : AuthStateProvider {

    override var state: AuthState?
        get() = readState()
        set(value) {
            saveState(value)
        }

    fun readState(): AuthState? {
        val jsonStr = secureStore.get()

        return if (jsonStr == null) null
        else AuthState.jsonDeserialize(jsonStr)
    }

    fun saveState(state: AuthState?) {
        if (state != null) {
            secureStore.put(state.jsonSerializeString())
        } else {
            secureStore.remove()
        }
    }
}
