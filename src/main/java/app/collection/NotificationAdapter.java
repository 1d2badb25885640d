/*
 * Builds the rows of a list of text notification publications. Each row shows the publish date and
 * time, plus the title and body of the publication's first push notification entry. The title and
 * body are rendered from HTML, and web links in the body are linkified. Every row is disabled and
 * has no click listener.
 */
package app.collection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.download.HtmlUtils;
import org.joda.time.DateTime;
import org.torvitia.generic.Device;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.generated.Pn;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.ui.textnotifications.TextNotificationActivity;

/**
 * Used to populate the contents of the text notification archive list.
 */
public final class NotificationAdapter extends ArrayAdapter<Publication> {

    public final LayoutInflater inflater;
    public final Context context;

    public NotificationAdapter(TextNotificationActivity context) {
        super(context, R.layout.template_text_notification);
        // The inflater is taken from the activity, so rows use that activity's theme.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. With a null parent,
        // layout params from the template root are not applied.
        ConstraintLayout rowView = (ConstraintLayout) inflater.inflate(R.layout.template_text_notification, null);
        TextView date = rowView.findViewById(R.id.dateTextview);
        TextView time = rowView.findViewById(R.id.timeTextview);
        TextView title = rowView.findViewById(R.id.titleTextview);
        TextView body = rowView.findViewById(R.id.bodyTextview);
        Typeface typeface = app.font.FontLoader.load(context, "LibreFranklin-Thin");
        date.setTypeface(typeface);
        time.setTypeface(typeface);
        title.setTypeface(typeface);
        body.setTypeface(typeface);
        Publication publication = getItem(position);
        final DateTime time_stamp = publication.getPublishDateTime();
        // The date shows the full month name, a two-digit day and a four-digit year; the time
        // below uses a 12-hour clock with AM/PM.
        date.setText(time_stamp.toString("MMMM dd, yyyy"));
        time.setText(time_stamp.toString("h:mm a"));
        // When the pn list is null or empty, the title and body keep whatever the template holds.
        if (publication.getPn() != null) {
            if (!publication.getPn().isEmpty()) {
                // Only the first push notification entry is shown.
                Pn pn = publication.getPn().get(0);
                title.setText(HtmlUtils.htmlFromText(pn.getNotificationTitle()));
                body.setText(new SpannableString(HtmlUtils.htmlFromText(pn.getNotificationContent())));
                body.setLinkTextColor(Color.parseColor("#3366BB"));
                // Links are added after the HTML text is set, so they are found in the rendered
                // text and drawn in the color set above.
                Linkify.addLinks(body, Linkify.WEB_URLS);
                // On these device types the URL spans in the body are replaced by HtmlUtils after
                // linkifying.
                if (Device.isHeroGeneric() || Device.isAgapaoGeneric())
                    HtmlUtils.replaceUrlSpans(body.getText());
            }
        }
        // grey out or disable the item.  We also don't want it to respond to clicks.
        rowView.setEnabled(false);
        // Clears any click listener so the disabled row does not respond to taps.
        rowView.setOnClickListener(null);
        return rowView;
    }
}
