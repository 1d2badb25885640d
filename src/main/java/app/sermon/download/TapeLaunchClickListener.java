/*
 * Click handler that sends the tape playing in the activity's player service to Table, or explains
 * why it can't. Non-sermon tapes get a notice that this isn't available. For sermon tapes, a set
 * flag launches Table at the current listening point, and a clear flag opens Table by product id.
 * When Table is missing, the user gets an install prompt, a store page or a toast, depending on
 * the device. On every path the activity's popup window is dismissed at the end.
 */
package app.sermon.download;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.ui.dialogs.ViewClickListener;
import androidx.fragment.app.FragmentManager;
import com.airbnb.lottie.TableUtils;
import dialogs.UpdateDialog;
import kotlin.jvm.internal.Intrinsics;

import org.torvitia.generic.Device;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.generated.RadioTape;
import org.torvitia.lifeline.services.SchedulePlayerService;
import org.torvitia.lifeline.ui.voice.TapePlayerActivity;

public final class TapeLaunchClickListener implements View.OnClickListener {
    public final TapePlayerActivity activity;
    public final boolean flag;

    public TapeLaunchClickListener(TapePlayerActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        // With no service or no current tape, tape stays null and the click only dismisses the
        // popup.
        RadioTape tape = null;
        int i = TapePlayerActivity.INITIAL_INDEX;
        TapePlayerActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        SchedulePlayerService playerService = activity.service;
        if (playerService != null) {
            tape = playerService.currentTape;
        }
        if (tape != null) {
            if (!tape.isSermon()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog);
                builder.setCancelable(true);
                builder.setMessage(activity.getString(R.string.contine_in_table_not_available_message));
                builder.setPositiveButton(R.string.okay_label, new DialogDismissListener(1));
                // show() comes before getButton, because the dialog's buttons are not created
                // until it is shown.
                AlertDialog dialog = builder.create();
                dialog.show();
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // A listener set on the button itself replaces the dialog's own button handling,
                // so clicks go to ViewClickListener rather than to the DialogDismissListener set
                // above.
                button.setOnClickListener(new ViewClickListener(dialog, 7));
            } else {
                boolean isTableInstalled = TableUtils.isTableInstalled(activity);
                // The next branch checks installation again, so this branch holds only when Table
                // is installed and flag is set.
                if (isTableInstalled && this.flag) {
                    SchedulePlayerService service = activity.service;
                    // A missing service counts as not audible, so no mute is scheduled.
                    boolean audible = service != null && !service.isMuted();
                    TapePlayerActivity tapePlayerActivity = activity;
                    // If the radio is audible, the delayed task runs a second later while Table
                    // starts.
                    if (audible) {
                        // The radio here is muted once Table has taken over.
                        tapePlayerActivity.handler.postDelayed(() -> {
                            // The service is read again when the task runs, since it may be gone
                            // by then.
                            SchedulePlayerService running = tapePlayerActivity.service;
                            if (running != null) running.toggleMute();
                        }, 1000);
                    }
                    long sermonStartOffsetMs = tape.getSermonStartOffsetMs();
                    SchedulePlayerService service2 = activity.service;
                    // Example: an offset of 60000 ms and a service position of 12000 ms give
                    // 72700, sent as the string "72700". With no service, only the offset is sent.
                    long pos = sermonStartOffsetMs + (service2 != null ? service2.getPosition() + 700 : 0L);
                    String sku = String.valueOf(tape.getProduct_identity_id());
                    PackageManager packageManager = activity.getPackageManager();
                    String packageName = "org.torvitia.table.app";
                    Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage("org.torvitia.table.app");
                    // Tries the release package, then beta, then debug, and keeps the first that
                    // has a launch intent.
                    if (launchIntentForPackage == null && (launchIntentForPackage = activity.getPackageManager().getLaunchIntentForPackage("org.torvitia.table.app.beta")) == null) {
                        launchIntentForPackage = activity.getPackageManager().getLaunchIntentForPackage("org.torvitia.table.app.debug");
                    }
                    if (launchIntentForPackage != null) {
                        Intent launchTable = new Intent();
                        String launchPackage = launchIntentForPackage.getPackage();
                        if (launchPackage != null) {
                            // The found intent's package picks the variant. The release name stays
                            // only if getPackage returns null.
                            packageName = launchPackage;
                        }
                        launchTable.setComponent(new ComponentName(packageName, "org.torvitia.table.app.ui.SplashScreenActivity"));
                        launchTable.putExtra("productIdentityId", sku);
                        launchTable.putExtra("millisecond", String.valueOf(pos));
                        launchTable.putExtra("autoplay", true);
                        // Table starts in a fresh task.
                        launchTable.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // CLEAR_TASK takes effect only together with NEW_TASK, so both flags are
                        // added.
                        launchTable.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(launchTable);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else if (!Device.isHeroGeneric() && !Device.isAgapaoGeneric()) {
                        // Opens the Table app's store page, on the web when no store app is there.
                        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.torvitia.table.app"));
                        store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            activity.startActivity(store);
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.torvitia.table.app")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else {
                        // Devices that match either generic check get only this toast, with no
                        // store link.
                        Toast.makeText(activity, activity.getString(R.string.table_not_installed), Toast.LENGTH_LONG).show();
                    }
                } else if (TableUtils.isTableInstalled(activity) && !this.flag) {
                    // Opens Table by product id, with no start position and no muting.
                    TableUtils.openTable(activity, tape.getProduct_id());
                } else {
                    if (!Device.isHeroGeneric() && !Device.isAgapaoGeneric()) {
                        UpdateDialog installDialog = activity.updateDialog;
                        // When updateDialog is null nothing is shown, and the click then only
                        // dismisses the popup.
                        if (installDialog != null) {
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                            installDialog.show(fragmentManager, "table-not-installed-dialog", tape.getProduct_id());
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.table_not_installed), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // Runs on every path, including when no tape was found.
        PopupWindow popupWindow = activity.popupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
