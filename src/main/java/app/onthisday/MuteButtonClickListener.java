package app.onthisday;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.collection.CollectionAdapter;
import app.collection2.ListItem;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.generated.JournalEntry;
import org.torvitia.lifeline.ui.activities.AdaptiveVideoPlayerActivity;
import org.torvitia.lifeline.ui.journal.JournalEntryListRenderer;

/**
 * One click listener shared by three screens. kind picks the branch and fixes the types of owner
 * and target: 0 is the video player's mute button, 1 is a collection item, and any other value is
 * a journal entry. An owner or target of the wrong type throws ClassCastException.
 */
public final class MuteButtonClickListener implements View.OnClickListener {
  public final int kind;
  public final Object owner;
  public final Object target;

  public MuteButtonClickListener(int kind, Object owner, Object target) {
    this.kind = kind;
    this.owner = owner;
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    int kind = this.kind;
    Object target = this.target;
    Object owner = this.owner;
    switch (kind) {
      case 0:
        {
          AdaptiveVideoPlayerActivity activity = (AdaptiveVideoPlayerActivity) owner;
          ImageView volumeButton = (ImageButton) target;
          int defaultId = AdaptiveVideoPlayerActivity.DEFAULT_ID;
          tb.j_2.f(activity, "this$0");
          tb.j_2.f(volumeButton, "$volumeBtn");
          // The toggle comes first, so isMuted() below reports the new state.
          activity.toggleMute();
          // Now unmuted plays mute_to_unmute; now muted plays unmute_to_mute.
          if (!activity.isMuted()) {
            v1.b_2 drawable = v1.b_2.a(activity, R.drawable.mute_to_unmute);
            activity.volumeAnimator = drawable;
            volumeButton.setImageDrawable(drawable);
            v1.b_2 volumeAnimator2 = activity.volumeAnimator;
            if (volumeAnimator2 != null) {
              volumeAnimator2.start();
            }
          } else {
            v1.b_2 drawable = v1.b_2.a(activity, R.drawable.unmute_to_mute);
            activity.volumeAnimator = drawable;
            volumeButton.setImageDrawable(drawable);
            v1.b_2 volumeAnimator3 = activity.volumeAnimator;
            if (volumeAnimator3 != null) {
              volumeAnimator3.start();
            }
          }
          return;
        }
      case 1:
        {
          CollectionAdapter collectionAdapter = (CollectionAdapter) owner;
          ListItem listItem = (ListItem) target;
          tb.j_2.f(collectionAdapter, "this$0");
          tb.j_2.f(listItem, "$item");
          // Passes the item's publication to the adapter's selection callback.
          collectionAdapter.onPublicationSelected.invoke(listItem.publication);
          return;
        }
      default:
        {
          JournalEntryListRenderer journalEntryListRenderer = (JournalEntryListRenderer) owner;
          JournalEntry journalEntry = (JournalEntry) target;
          tb.j_2.f(journalEntryListRenderer, "this$0");
          tb.j_2.f(journalEntry, "$entry");
          JournalEntryListRenderer.OnEntryClickListener onEntryClickListener =
              journalEntryListRenderer.entryClickListener;
          // With no entry listener registered, the click is ignored.
          if (onEntryClickListener != null) {
            tb.j_2.e(view, "it");
            onEntryClickListener.onEntryClick(view, journalEntry);
          }
          return;
        }
    }
  }
}
