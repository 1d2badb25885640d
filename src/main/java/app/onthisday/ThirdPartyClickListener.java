/*
 * One view click listener serving eight screens and dialogs, chosen by kind: 0 starts a login from
 * the messages screen, 1 opens the open-source attribution screen, 2 passes the clicked view to
 * the theme sheet, 3, 5 and the default dismiss their sheet or dialog, 4 animates the view and
 * opens the journal, and 6 shares a text through the system chooser. owner is cast to the type its
 * kind expects, so a mismatch throws ClassCastException on click.
 */
package app.onthisday;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import app.sermon.download.TapeNotificationDialog;
import app.sermon.download.TapeScheduleDialog;
import app.sso.AuthManager;
import app.ui.dialogs.AboutDialog2;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.torvitia.lifeline.R;
import org.torvitia.lifeline.ui.activities.MessagesOtdActivity;
import org.torvitia.lifeline.ui.activities.OSSAttributionActivity;
import org.torvitia.lifeline.ui.journal.JournalActivity;
import org.torvitia.lifeline.ui.journal.TextSizeSheetFragment;
import org.torvitia.lifeline.ui.journal.TextThemeSheetFragment;
import org.torvitia.lifeline.ui.main.MainActivity;
import org.torvitia.lifeline.ui.voice.TapePlayerActivity;

public final class ThirdPartyClickListener implements View.OnClickListener {
  public final int kind;
  public final Object owner;

  /**
   * Arguments come as owner then kind, the reverse of MuteButtonClickListener, so callers must
   * keep this order.
   */
  public ThirdPartyClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                {
                    MessagesOtdActivity activity = (MessagesOtdActivity) owner;
                    int defaultIndex = MessagesOtdActivity.DEFAULT_INDEX;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                    AuthManager ssoInteractor = activity.ssoInteractor;
                    // ssoInteractor is a late-initialised property; while it is still null,
                    // throwUninitializedPropertyAccessException throws, so the trailing throw null
                    // is never reached.
                    if (ssoInteractor == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("ssoInteractor");
                        throw null;
                    }
                    // The login is given a LaunchJournalLoadAction built around this activity as
                    // its follow-up.
                    ssoInteractor.startLogin(activity, new LaunchJournalLoadAction(activity));
                    return;
                }
            case 1:
                {
                    AboutDialog2 aboutDialog2 = (AboutDialog2) owner;
                    int initialValue = AboutDialog2.INITIAL_VALUE;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(aboutDialog2, "this$0");
                    // The intent is built from getContext() but started through requireContext()
                    // and requireActivity(), which throw IllegalStateException if the dialog is no
                    // longer attached.
                    Intent intent = new Intent(aboutDialog2.getContext(), OSSAttributionActivity.class);
                    aboutDialog2.requireContext().startActivity(intent);
                    aboutDialog2.requireActivity().overridePendingTransition(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    return;
                }
            case 2:
                {
                    TextThemeSheetFragment textThemeSheetFragment =
                            (TextThemeSheetFragment) owner;
                    int defaultValue = TextThemeSheetFragment.defaultValue;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textThemeSheetFragment, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "it");
                    // The clicked view is handed to onThemeButtonClick, which decides what the
                    // click means.
                    textThemeSheetFragment.onThemeButtonClick(view);
                    return;
                }
            case 3:
                {
                    com.google.android.material.bottomsheet.BottomSheetDialogFragment sizeSheet =
                            (TextSizeSheetFragment) owner;
                    int defaultValue = TextSizeSheetFragment.defaultValue;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sizeSheet, "this$0");
                    sizeSheet.dismiss();
                    return;
                }
            case 4:
                {
                    MainActivity mainActivity = (MainActivity) owner;
                    int defaultIndex = MainActivity.DEFAULT_INDEX;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                    // The click animation starts on the tapped view first, then the journal screen
                    // is launched and its transition replaced by a fade.
                    view.startAnimation(
                            AnimationUtils.loadAnimation(view.getContext(), R.anim.image_click));
                    mainActivity.startActivity(new Intent(mainActivity, JournalActivity.class));
                    mainActivity.overridePendingTransition(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    return;
                }
            case 5:
                {
                    com.google.android.material.bottomsheet.BottomSheetDialogFragment notificationSheet =
                            (TapeNotificationDialog) owner;
                    int defaultStyle = TapeNotificationDialog.DEFAULT_STYLE;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(notificationSheet, "this$0");
                    notificationSheet.dismiss();
                    return;
                }
            case 6:
                {
                    TapePlayerActivity tapePlayerActivity =
                            (TapePlayerActivity) owner;
                    int initialIndex = TapePlayerActivity.INITIAL_INDEX;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(
                            tapePlayerActivity,
                            "this$0");
                    String string =
                            tapePlayerActivity.getString(R.string.radio_share_lifeline_body_content);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string,
                            "getString(R.string.radio\u2026re_lifeline_body_content)");
                    // A plain-text ACTION_SEND intent carries the share body; wrapping it in
                    // createChooser makes the system show a share picker titled with
                    // radio_share_title.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", string);
                    tapePlayerActivity.startActivity(
                            Intent.createChooser(intent, tapePlayerActivity.getString(
                                    R.string.radio_share_title)));
                    // The share is logged as voice_radio_share with an empty bundle as soon as the
                    // chooser is started, whether or not the user picks a target.
                    Bundle bundle = new Bundle();
                    FirebaseAnalytics.getInstance(tapePlayerActivity).logEvent("voice_radio_share",
                            bundle);
                    // Any open popupWindow is dismissed last; when it is null nothing more
                    // happens.
                    PopupWindow popupWindow = tapePlayerActivity.popupWindow;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        return;
                    }
                    return;
                }
            default:
                {
                    // Every kind above 6 or below 0 lands here and casts owner to
                    // TapeScheduleDialog.
                    androidx.fragment.app.DialogFragment scheduleDialog = (TapeScheduleDialog) owner;
                    int initialValue = TapeScheduleDialog.INITIAL_VALUE;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scheduleDialog, "this$0");
                    scheduleDialog.dismiss();
                    return;
                }
        }
    }
}
