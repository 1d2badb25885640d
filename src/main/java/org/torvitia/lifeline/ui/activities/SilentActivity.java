/*
 * Runs with its window hidden and keeps scheduled publication notifications in step with loaded
 * content. After injection it registers a callback with the content source. Both the success and
 * the error outcome re-read the current content and, if notifications are enabled, reschedule them
 * from its publication list.
 */
package org.torvitia.lifeline.ui.activities;

import android.os.Bundle;
import android.view.View;

import app.journal.ContentSource;
import app.onthisday.BaseActivity;
import notification.HeroNotificationController;

import org.torvitia.lifeline.data.SubmitCallback;
import org.torvitia.lifeline.data.generated.LifelineContent;

/**
 * Activity with a hidden window that refreshes the stored publications once content loading completes.
 */
public class SilentActivity extends BaseActivity
{
    public ContentSource contentManager;

    public HeroNotificationController publicationStore;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().setVisibility(View.GONE);
        // Must run before the register call below, which dereferences contentManager.
        inject();
        contentManager.register(new SubmitCallback() {

            @Override
            public final void onSuccess() {
                SilentActivity.this.refreshPublications();
            }

            @Override
            public final void onError() {
                // A failed load still reschedules from whatever content the source currently
                // holds.
                SilentActivity.this.refreshPublications();
            }
        });
    }

    public final void refreshPublications() {
        LifelineContent content = this.contentManager.getContent();
        // Skipped when notifications are disabled, or when the content or its publication list is
        // null.
        if (this.publicationStore.isEnabled() && content != null && content.getPublicationsList() != null) {
            this.publicationStore.rescheduleNotifications(content.getPublicationsList());
        }
    }

    @Override
    public final View getContainerView()
    {
        return null;
    }
}
