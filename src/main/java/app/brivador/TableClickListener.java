/*
 * Opens the day's tape in the separate table app when it is installed, and otherwise tells the
 * user it is missing. The popup menu is closed in every case. Both the open call and the install
 * dialog receive the Content's tape date.
 */
package app.brivador;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.airbnb.lottie.TableUtils;

import org.torvitia.generic.Device;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.generated.Content;
import org.torvitia.lifeline.ui.qotd.QotdActivity;

public final class TableClickListener implements View.OnClickListener {
    public final QotdActivity activity;
    public final Content content;
    public final PopupWindow popup;

    public TableClickListener(QotdActivity activity, Content content, PopupWindow popup) {
        this.activity = activity;
        this.content = content;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        final int NUM_PAGES = QotdActivity.DEFAULT_INDEX;
        QotdActivity tableCommandContext = this.activity;
        Content toUpdate = this.content;
        // Despite its name, needToShowDialog is true when the table app is installed, and that
        // branch opens the app directly at the tape date.
        boolean needToShowDialog = TableUtils.isTableInstalled(tableCommandContext);
        if (needToShowDialog) {
            TableUtils.openTable(tableCommandContext, toUpdate.getTapeDate());
        }
        else {
            // These devices get a toast instead of the install dialog.
            boolean callDialog = true;
            if (Device.isHeroGeneric() || Device.isAgapaoGeneric()) {
                callDialog = false;
            }

            if (callDialog) {
                // The dialog is shown through the activity's fragment manager under a fixed tag,
                // with the tape date passed along.
                tableCommandContext.dialog.show(tableCommandContext.getSupportFragmentManager(), "table-not-installed-dialog", toUpdate.getTapeDate());
            } else {
                Toast.makeText(tableCommandContext, tableCommandContext.getString(R.string.table_not_installed), Toast.LENGTH_LONG).show();
            }
        }
        this.popup.dismiss();
    }
}
