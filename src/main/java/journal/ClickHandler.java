/*
 * Runs one of five behaviours on a click, chosen by the integer type, and casts owner and argument
 * to the types that case expects. The cases open a journal entry, run a dialog callback, open a
 * publication, toggle player mute, or show a network dialog. If the type and the objects do not
 * match, the click fails with a ClassCastException.
 */
package journal;

import android.app.AlertDialog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.EntryPoint;
import org.torvitia.lifeline.data.PublicationNavigator;
import org.torvitia.lifeline.data.generated.JournalEntry;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.services.SchedulePlayerService;
import org.torvitia.lifeline.ui.journal.JournalEntryListRenderer;
import org.torvitia.lifeline.ui.main.MainActivity;

import app.download.DialogUtils;
import app.sermon.download.TapeBasePlayerActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

// Shared click listener; the type selects which of the handlers below runs.
public final class ClickHandler implements View.OnClickListener {
  public final int type;
  public final Object owner;
  public final Object argument;

  public ClickHandler(int type, Object owner, Object argument) {
    this.type = type;
    this.owner = owner;
    this.argument = argument;
  }

  @Override
  public final void onClick(View view) {
    int type = this.type;
    View clicked = view;
    Object muted = null;
    Object argument = this.argument;
    Object owner = this.owner;
    switch (type) {
      case 0:
        // Type 0: owner is the list renderer and argument is the entry. The click goes to the
        // renderer's entry listener and is ignored when no listener is set.
        JournalEntryListRenderer journalEntryListRenderer = (JournalEntryListRenderer) owner;
        JournalEntry journalEntry = (JournalEntry) argument;
        Intrinsics.checkNotNullParameter(journalEntryListRenderer, "this$0");
        Intrinsics.checkNotNullParameter(journalEntry, "$entry");
        JournalEntryListRenderer.OnEntryClickListener onEntryClickListener = journalEntryListRenderer.entryClickListener;
        if (onEntryClickListener != null) {
          Intrinsics.checkNotNullExpressionValue(clicked, "it");
          onEntryClickListener.onEntryClick(clicked, journalEntry);
        }
        return;
      case 1:
        // Type 1: the callback runs before the dialog is dismissed, so it runs while the dialog is
        // still showing.
        Function0 function0 = (Function0) owner;
        AlertDialog alertDialog = (AlertDialog) argument;
        int callbackDefaultIndex = MainActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(function0, "$callback");
        function0.invoke();
        alertDialog.dismiss();
        return;
      case 2:
        // Type 2: owner is the publication and argument is the main activity, which is used only
        // for the error toast.
        Publication publication = (Publication) this.owner;
        MainActivity mainActivity = (MainActivity) argument;
        int publicationDefaultIndex = MainActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // A null publication shows an error toast instead of playing the click animation and
        // opening the publication from the category button entry point.
        if (publication != null) {
          clicked.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.image_click));
          PublicationNavigator.openPublication(view.getContext(), publication, EntryPoint.CATEGORY_BUTTON.getValue());
          return;
        }
        Toast.makeText(mainActivity, mainActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
        return;
      // The icon reflects the state before toggling: volume-up while muted, slashed volume
      // otherwise.
      case 3:
        // Type 3: owner is the player activity and argument is the mute icon.
        TapeBasePlayerActivity tapeBasePlayerActivity = (TapeBasePlayerActivity) owner;
        AppCompatImageView appCompatImageView = (AppCompatImageView) argument;
        int playerFlags = TapeBasePlayerActivity.FLAG_NONE;
        Intrinsics.checkNotNullParameter(tapeBasePlayerActivity, "this$0");
        SchedulePlayerService schedulePlayerService = tapeBasePlayerActivity.service;
        // A non-null value marks muted; it is set only when a service exists and reports
        // muted.
        if (schedulePlayerService != null && schedulePlayerService.isMuted()) {
          muted = 1;
        }
        if (muted != null) {
          appCompatImageView.setImageResource(R.drawable.ic_volume_up);
        } else {
          appCompatImageView.setImageResource(R.drawable.ic_volume_slash);
        }
        // The service is read again before the toggle. With no service the icon still changes, but
        // nothing is muted or unmuted.
        SchedulePlayerService currentService = tapeBasePlayerActivity.service;
        if (currentService != null) {
          currentService.toggleMute();
          return;
        }
        return;
      default:
        // Every type other than 0 to 3 ends up here: owner is the no-network listener and argument
        // is the dialog, which is passed to onShow.
        DialogUtils.NoNetworkListener dialogClickListener = (DialogUtils.NoNetworkListener) owner;
        AlertDialog listenerDialog = (AlertDialog) argument;
        Intrinsics.checkNotNullParameter(dialogClickListener, "$clickListener");
        Intrinsics.checkNotNullExpressionValue(listenerDialog, "dialog");
        dialogClickListener.onShow(listenerDialog);
        return;
    }
  }
}
