package publication;

import javax.inject.Inject;

/**
 * Injected into RequestingActivityHost; no activity calls a member of it yet.
 */
public class PublicationManager {

    @Inject
    public PublicationManager() {
    }
}
