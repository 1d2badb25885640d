package app.onthisday;

import org.torvitia.lifeline.ui.activities.MessagesOtdActivity;

/**
 * Implemented by the object generatedComponent() returns; MessagesOtdBaseActivity calls it once.
 */
public interface MessagesOtdInjector {
  void injectMessagesOtdActivity(MessagesOtdActivity messagesOtdActivity);
}
