/*
 * Exercises AuthStateStore over SharedPrefsAuthStateStore with one fixed AuthState and compares
 * states by their JSON strings. Each store() call builds a fresh wrapper on the same application
 * context, so a value read back must come from storage, not from an object held in memory. The
 * tamper check writes straight to the auth_prefs_v2 preferences under AuthStateKey, the file and
 * key the test expects the store to read.
 */
package auth

import android.app.Application
import android.content.Context
import android.net.Uri
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationServiceConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The sign-in state is kept across store instances, imported once from old preferences, and dropped when tampered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthStateStoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Only a configuration with two endpoint URIs is set, so the serialized JSON holds no tokens
     * and string equality is the whole comparison.
     */
    private val state = AuthState(
        AuthorizationServiceConfiguration(
            Uri.parse("https://sso.example/identityVGR/connect/authorize"),
            Uri.parse("https://sso.example/identityVGR/connect/token")
        )
    )

    private fun store() = AuthStateStore(SharedPrefsAuthStateStore(context))

    @Test
    fun savedStateReadsBackInANewStoreAndNullRemovesIt() {
        store().saveState(state)
        assertEquals(state.jsonSerializeString(), store().state!!.jsonSerializeString())

        store().state = null
        assertNull(store().readState())
    }

    @Test
    fun importMovesTheOldStateOnce() {
        val old = context.getSharedPreferences("old", Context.MODE_PRIVATE)
        // commit writes synchronously, so the old value is present before importFrom runs.
        old.edit().putString("AuthStateKey", state.jsonSerializeString()).commit()
        val secure = SharedPrefsAuthStateStore(context)

        secure.importFrom(old)

        assertFalse(old.contains("AuthStateKey"))
        assertEquals(state.jsonSerializeString(), AuthStateStore(secure).readState()!!.jsonSerializeString())
    }

    @Test
    fun aValueChangedOutsideTheStoreIsDropped() {
        store().saveState(state)
        // The replacement is valid Base64 of an empty JSON object that the store did not write
        // itself, and readState is expected to give null rather than that content.
        context.getSharedPreferences("auth_prefs_v2", Context.MODE_PRIVATE).edit()
            .putString("AuthStateKey", android.util.Base64.encodeToString("{}".toByteArray(), android.util.Base64.DEFAULT))
            .commit()

        assertNull(store().readState())
    }
}
