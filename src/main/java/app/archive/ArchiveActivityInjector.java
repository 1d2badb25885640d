package app.archive;

import org.torvitia.lifeline.ui.archive.ArchiveActivity;

/**
 * Supplies dependencies to a ArchiveActivity.
 */
public interface ArchiveActivityInjector {
    /**
     * Fills the activity's injected members; the archive BaseActivity casts its component to this
     * type.
     */
    void injectArchiveActivity(ArchiveActivity activity);
}
