package app.onthisday;

/**
 * Passed to U0 by MessagesOtdBaseActivity's constructor; a() forwards to its once-only inject().
 */
public final class MessagesOtdInjectCallback implements c.b_2 {
  public final MessagesOtdBaseActivity activity;

  public MessagesOtdInjectCallback(MessagesOtdBaseActivity messagesOtdBaseActivity) {
    this.activity = messagesOtdBaseActivity;
  }

  @Override
  public final void a() {
    this.activity.inject();
  }
}
