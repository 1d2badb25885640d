/*
 * Injection entry point the generated component offers for MediaCachingReceiver, reached through
 * InjectingReceiver's cast.
 */
package app.receiver;

import org.torvitia.lifeline.receivers.MediaCachingReceiver;

public interface ReceiverInjector {
    void inject(MediaCachingReceiver mediaCachingReceiver);
}
