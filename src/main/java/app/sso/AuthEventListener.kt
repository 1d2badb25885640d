/*
 * Forwards login events to the caller; only a finished code exchange runs the callback and clears
 * the interactor's loading flag, and all other events are ignored.
 */
package app.sso

import auth.AuthEvent
import auth.AuthListener

class AuthEventListener(private val callback: () -> Unit, private val interactor: SsoInteractorImpl) :
  AuthListener {
  override fun onAuthStart() {
  }

  override fun onAuthCancel() {
  }

  override fun onAuthEvent(event: AuthEvent?) {
    if (event == AuthEvent.AUTH_CODE_EXCHANGE_FINISH) {
      callback()
      interactor.run { if (loading.value) loading.compareAndSet(true, false) }
    }
  }

  override fun onServiceConfigReady() {
  }

  override fun onCleanup() {
  }
}
