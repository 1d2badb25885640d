/*
 * Chooses among three click actions by a stored mode, holding the main object as a
 * KeyEvent.Callback so that both a view and an activity fit the constructor. Mode 0 sets the
 * archive spinner to show everything, mode 1 opens an image screen for a URL, and any other mode
 * opens settings from the main activity. The constructor takes the mode as its last argument,
 * unlike the other listeners here.
 */
package app.clicks;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.font.FontLoader;
import androidx.appcompat.widget.AppCompatImageView;

import org.torvitia.lifeline.R;
import org.torvitia.lifeline.ui.CustomSpinner;
import org.torvitia.lifeline.ui.activities.MessagesOtdActivity;
import org.torvitia.lifeline.ui.archive.ArchiveFilter;
import org.torvitia.lifeline.ui.main.MainActivity;
import org.torvitia.lifeline.ui.otdimage.OTDImageActivity;
import org.torvitia.lifeline.ui.settings.SettingsActivity;

// Shared click listener; mode selects which action runs.
public final class MultiActionClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * View and Activity both implement KeyEvent.Callback; onClick casts this to CustomSpinner,
     * MessagesOtdActivity or MainActivity depending on the mode.
     */
    public final KeyEvent.Callback target;
    public final Object arg;

    public MultiActionClickListener(KeyEvent.Callback callback, Object obj, int mode) {
        this.mode = mode;
        this.target = callback;
        this.arg = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Applies the "everything" label, font and all-filter icon to the header when it
                // exists, reports ArchiveFilter.EVERYTHING, then dismisses the popup.
                CustomSpinner spinner = (org.torvitia.lifeline.ui.CustomSpinner)this.target;
                PopupWindow popup = (PopupWindow)this.arg;
                int spinnerIndex = org.torvitia.lifeline.ui.CustomSpinner.DEFAULT_INDEX;
                String string = spinner.getContext().getString(R.string.archive_filter_everything);
                View view1 = spinner.header;
                TextView textView = view1 != null ? (TextView)view1.findViewById(R.id.spinner_header_filter_tv) : null;
                View view2 = spinner.header;
                AppCompatImageView imageView = view2 != null ? (AppCompatImageView)view2.findViewById(R.id.spinner_header_filter_image) : null;
                if (textView != null) {
                    textView.setText(string);
                }
                if (textView != null) {
                    textView.setTypeface(FontLoader.load(spinner.getContext(), "LibreFranklin-Light"));
                }
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.ic_archive_filter_all);
                }
                CustomSpinner.OnItemSelectedListener handler = spinner.onItemSelectedListener;
                if (handler != null) {
                    handler.onItemSelected(ArchiveFilter.EVERYTHING);
                }
                popup.dismiss();
                break;
            case 1:
                MessagesOtdActivity otdActivity = (org.torvitia.lifeline.ui.activities.MessagesOtdActivity)this.target;
                String url = (String)this.arg;
                int otdIndex = org.torvitia.lifeline.ui.activities.MessagesOtdActivity.DEFAULT_INDEX;
                // Animates the tapped view, starts OTDImageActivity with the URL under the "url"
                // key, then sets the transition animations.
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.image_click));
                Intent intent = new Intent(otdActivity, OTDImageActivity.class);
                intent.putExtra("url", url);
                otdActivity.startActivity(intent);
                otdActivity.overridePendingTransition(17432576, 17432577);
                break;
            default:
                // Any mode other than 0 and 1 lands here, so an unexpected mode opens settings,
                // provided both objects are MainActivity instances.
                MainActivity ctx = (org.torvitia.lifeline.ui.main.MainActivity)this.target;
                MainActivity mainActivity = (org.torvitia.lifeline.ui.main.MainActivity)this.arg;
                int mainIndex = org.torvitia.lifeline.ui.main.MainActivity.DEFAULT_INDEX;
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.image_click));
                Intent intent2 = new Intent(ctx, SettingsActivity.class);
                mainActivity.startActivity(intent2);
                // Comes after startActivity so these enter and exit animations apply to the
                // settings switch.
                mainActivity.overridePendingTransition(17432576, 17432577);
        }
    }
}
