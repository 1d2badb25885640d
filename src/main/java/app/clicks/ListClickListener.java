/*
 * Routes a click to one of four actions chosen by the stored mode, casting the two stored objects
 * to what that action needs. Mode 0 sets the archive spinner to the audio filter, and mode 1 opens
 * an on-this-day tape's product in the Table app or explains that the app is missing. Mode 2 hands
 * a list item's publication to the collection adapter, and any other mode opens the journal screen
 * from the main activity.
 */
package app.clicks;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.font.FontLoader;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.TableUtils;

import app.collection2.ListItem;

import dialogs.DialogManager;

import org.torvitia.generic.Device;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.generated.MessagesOnthisday;
import org.torvitia.lifeline.ui.CustomSpinner;
import org.torvitia.lifeline.ui.activities.MessagesOtdActivity;
import org.torvitia.lifeline.ui.archive.ArchiveFilter;
import org.torvitia.lifeline.ui.journal.JournalActivity;
import org.torvitia.lifeline.ui.main.MainActivity;

import app.collection.CollectionAdapter;

// Shared click listener; mode selects which action runs.
public final class ListClickListener implements View.OnClickListener {
    /**
     * Values 0 to 2 select the numbered cases; every other value opens the journal.
     */
    public final int mode;
    public final Object target;
    public final Object arg;

    public ListClickListener(int mode, Object obj, Object obj2) {
        this.mode = mode;
        this.target = obj;
        this.arg = obj2;
    }

    @Override
    public final void onClick(View it) {
        switch (this.mode) {
            case 0:
                // Changes the header label, font and icon to the audio choice when the header
                // exists, reports ArchiveFilter.AUDIO to the listener if one is set, and closes
                // the popup.
                CustomSpinner spinner = (org.torvitia.lifeline.ui.CustomSpinner)this.target;
                PopupWindow popup = (PopupWindow)this.arg;
                int spinnerIndex = org.torvitia.lifeline.ui.CustomSpinner.DEFAULT_INDEX;
                String string = spinner.getContext().getString(R.string.audio_list_label);
                View view = spinner.header;
                TextView textView = view != null ? (TextView)view.findViewById(R.id.spinner_header_filter_tv) : null;
                View view2 = spinner.header;
                AppCompatImageView imageView = view2 != null ? (AppCompatImageView)view2.findViewById(R.id.spinner_header_filter_image) : null;
                if (textView != null) {
                    textView.setText(string);
                }
                if (textView != null) {
                    textView.setTypeface(FontLoader.load(spinner.getContext(), "LibreFranklin-Light"));
                }
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.ic_archive_filter_audio);
                }
                CustomSpinner.OnItemSelectedListener handler = spinner.onItemSelectedListener;
                if (handler != null) {
                    handler.onItemSelected(ArchiveFilter.AUDIO);
                }
                popup.dismiss();
                break;
            case 1:
                MessagesOtdActivity otdActivity = (org.torvitia.lifeline.ui.activities.MessagesOtdActivity)this.target;
                MessagesOnthisday tape = (org.torvitia.lifeline.data.generated.MessagesOnthisday)this.arg;
                int otdIndex = org.torvitia.lifeline.ui.activities.MessagesOtdActivity.DEFAULT_INDEX;
                // When the Table app is installed, the tape's product id opens in it; otherwise the user is
                // told the table is not installed.
                if (TableUtils.isTableInstalled(otdActivity)) {
                    String productID = tape.getProductID();
                    TableUtils.openTable(otdActivity, productID);
                } else if (!Device.isHeroGeneric() && !Device.isAgapaoGeneric()) {
                    // When the Table app is missing, devices that are neither of the two generic
                    // builds get the "table-not-installed-otd" dialog with the product id; those
                    // two builds get a long toast instead.
                    DialogManager dialog = otdActivity.dialog;
                    FragmentManager fragmentManager = otdActivity.getSupportFragmentManager();
                    String productID2 = tape.getProductID();
                    dialog.show(fragmentManager, "table-not-installed-otd", productID2);
                } else {
                    Toast.makeText(otdActivity, otdActivity.getString(R.string.table_not_installed), Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                CollectionAdapter adapter = (CollectionAdapter)this.target;
                ListItem item = (ListItem)this.arg;
                // Hands only the item's publication to the adapter's onPublicationSelected
                // callback; the adapter itself does nothing else here.
                adapter.onPublicationSelected.invoke(item.publication);
                break;
            default:
                MainActivity ctx = (org.torvitia.lifeline.ui.main.MainActivity)this.target;
                MainActivity mainActivity = (org.torvitia.lifeline.ui.main.MainActivity)this.arg;
                int mainIndex = org.torvitia.lifeline.ui.main.MainActivity.DEFAULT_INDEX;
                // Animates the tapped view, then starts JournalActivity with the first activity as
                // the Intent context, while the second starts it and sets the transition.
                it.startAnimation(AnimationUtils.loadAnimation(it.getContext(), R.anim.image_click));
                Intent intent = new Intent(ctx, JournalActivity.class);
                mainActivity.startActivity(intent);
                // Called after startActivity so the given enter and exit animations apply to this
                // switch.
                mainActivity.overridePendingTransition(17432576, 17432577);
        }
    }
}
