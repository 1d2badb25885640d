package app.onthisday;

import org.torvitia.lifeline.ui.activities.MessagesOtdActivity;

public abstract class MessagesOtdBaseActivity extends TimedBaseActivity {

  public boolean messagesOtdInjected;

  public MessagesOtdBaseActivity() {
    this.messagesOtdInjected = false;
    addOnContextAvailableListener(new MessagesOtdInjectCallback(this));
  }

  /**
   * Runs injection only once. this must be a MessagesOtdActivity and generatedComponent() a MessagesOtdInjector, or
   * a ClassCastException is thrown.
   */
  @Override
  public final void inject() {
    if (!this.messagesOtdInjected) {
      this.messagesOtdInjected = true;
      ((MessagesOtdInjector) generatedComponent()).injectMessagesOtdActivity(
          (MessagesOtdActivity) this);
    }
  }
}
