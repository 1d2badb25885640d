package app.onthisday;

import org.torvitia.lifeline.ui.activities.MessagesOtdActivity;

public abstract class MessagesOtdBaseActivity extends TimedBaseActivity {

  public boolean messagesOtdInjected;

  public MessagesOtdBaseActivity() {
    this.messagesOtdInjected = false;
    U0(new MessagesOtdInjectCallback(this));
  }

  /**
   * Runs injection only once. this must be a MessagesOtdActivity and F() a MessagesOtdInjector, or
   * a ClassCastException is thrown.
   */
  @Override
  public final void inject() {
    if (!this.messagesOtdInjected) {
      this.messagesOtdInjected = true;
      ((MessagesOtdInjector) F()).injectMessagesOtdActivity(
          (MessagesOtdActivity) this);
    }
  }
}
