/*
 * One click listener shared by three screens, chosen by kind: 0 toggles the video player's mute
 * and animates the volume button, 1 hands a list item's publication to the collection adapter's
 * callback, and any other value forwards the clicked view and journal entry to the renderer's
 * entry listener. owner and target are cast to the types each kind expects, so a mismatched pair
 * throws ClassCastException only when the click happens.
 */
package app.onthisday;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import kotlin.jvm.internal.Intrinsics;

import app.collection.CollectionAdapter;
import app.collection2.ListItem;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.generated.JournalEntry;
import org.torvitia.lifeline.ui.activities.AdaptiveVideoPlayerActivity;
import org.torvitia.lifeline.ui.journal.JournalEntryListRenderer;

public final class MuteButtonClickListener implements View.OnClickListener {
  public final int kind;
  public final Object owner;
  public final Object target;

  /**
   * kind picks the branch; owner is the object whose state or callback is used, and target is the
   * button or item the click concerns.
   */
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
          Intrinsics.checkNotNullParameter(activity, "this$0");
          Intrinsics.checkNotNullParameter(volumeButton, "$volumeBtn");
          // Mute is toggled first, so isMuted() below reports the new state: after unmuting the
          // mute_to_unmute animation plays, after muting unmute_to_mute.
          activity.toggleMute();
          if (!activity.isMuted()) {
            AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(activity, R.drawable.mute_to_unmute);
            // A fresh animated drawable is created on each click and stored in the activity's
            // volumeAnimator before it is shown; create can return null, which the check before
            // start() handles.
            activity.volumeAnimator = drawable;
            volumeButton.setImageDrawable(drawable);
            AnimatedVectorDrawableCompat volumeAnimator2 = activity.volumeAnimator;
            if (volumeAnimator2 != null) {
              volumeAnimator2.start();
            }
          } else {
            AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(activity, R.drawable.unmute_to_mute);
            activity.volumeAnimator = drawable;
            volumeButton.setImageDrawable(drawable);
            AnimatedVectorDrawableCompat volumeAnimator3 = activity.volumeAnimator;
            if (volumeAnimator3 != null) {
              volumeAnimator3.start();
            }
          }
          return;
        }
      case 1:
        {
          CollectionAdapter collectionAdapter = (CollectionAdapter) owner;
          // Only the item's publication is passed on, not the list item itself.
          ListItem listItem = (ListItem) target;
          Intrinsics.checkNotNullParameter(collectionAdapter, "this$0");
          Intrinsics.checkNotNullParameter(listItem, "$item");
          collectionAdapter.onPublicationSelected.invoke(listItem.publication);
          return;
        }
      default:
        {
          JournalEntryListRenderer journalEntryListRenderer = (JournalEntryListRenderer) owner;
          JournalEntry journalEntry = (JournalEntry) target;
          Intrinsics.checkNotNullParameter(journalEntryListRenderer, "this$0");
          Intrinsics.checkNotNullParameter(journalEntry, "$entry");
          JournalEntryListRenderer.OnEntryClickListener onEntryClickListener =
              journalEntryListRenderer.entryClickListener;
          // With no entry listener set, the click is ignored.
          if (onEntryClickListener != null) {
            Intrinsics.checkNotNullExpressionValue(view, "it");
            onEntryClickListener.onEntryClick(view, journalEntry);
          }
          return;
        }
    }
  }
}
