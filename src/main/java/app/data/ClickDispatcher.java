package app.data;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ExoPlayerImpl;
import com.google.android.exoplayer2.Player;

import java.util.List;

import app.collection.ItemClickListener2;
import app.listeners2.StreamVolumeManager;
import app.ui.dialogs.FeedbackDialog2;

import extractor.BinarySearchSeeker;
import extractor.StreamMetadata;

import function.Function;

import org.torvitia.lifeline.data.EntryPoint;
import org.torvitia.lifeline.data.Feedback;
import org.torvitia.lifeline.data.PublicationNavigator;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.ui.dialogs.feedback.FeedbackViewModel;
import org.torvitia.lifeline.ui.main.MainActivity;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import util.FlagSet;
import util.ListenerSet;
import util.Util;

/**
 * This class serves several callbacks, among them item clicks and menu item clicks.
 * Which object each callback works on is given by the target.
 */
public final class ClickDispatcher implements
        Function,
        ListenerSet.IterationFinishedEvent,
        ListenerSet.Event,
        BinarySearchSeeker.SeekTimestampConverter,
        Toolbar.OnMenuItemClickListener,
        ItemClickListener2.OnItemClickCallback {

    // Selects the listener call made by invoke
    public final int type;
    // The object the callbacks work on
    public final Object target;

    /**
     * Constructor for ClickDispatcher.
     *
     * @param target The object the callbacks work on.
     * @param type   Selects the listener call made by invoke.
     */
    public ClickDispatcher(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Override for the convert method.
     *
     * @param timeUs The time in microseconds to be converted.
     * @return The converted long value.
     */
    @Override
    public final long convert(long timeUs) {
        StreamMetadata timeline = (StreamMetadata) target;
        // The product is taken before dividing, so timeUs times sampleRate must fit in a long. For
        // example, 1,500,000 µs at 44,100 Hz gives sample 66,150, then clamps to the range 0
        // through totalSamples - 1.
        long sampleNumber = (timeUs * timeline.sampleRate) / 1000000L; // Convert the time to the correct units
        return Util.constrainValue(sampleNumber, 0L, timeline.totalSamples - 1L); // Ensure the converted value is within the valid range
    }

    /**
     * Override for the onItemClick method.
     *
     * @param view         The view that was clicked.
     * @param int_position The position of the item in the list.
     */
    @Override
    public final void onItemClick(View view, int int_position) {
        // The target must be a MainActivity, or the cast throws ClassCastException.
        MainActivity mainActivity = (MainActivity) target;

        Context context = view.getContext();

        // Get the publication at the clicked position
        Publication publication = MainActivity.getPublicationAt(view, int_position, mainActivity.otdRecyclerView);
        // A click that resolves to no publication shows a toast instead of navigating.
        if (publication == null) {
            Toast.makeText(context, "Unable to find publication", Toast.LENGTH_SHORT).show();
        } else {
            // Open the publication and pass essential data.
            EntryPoint entryPoint = EntryPoint.IN_APP;
            PublicationNavigator.openPublication(context, publication, entryPoint.getValue());
        }
    }

    /**
     * Override for the execute method.
     *
     * @param supportSqlStatement The SupportSQLiteStatement to execute.
     * @return The result of the execution.
     */
    @Override
    public final Object execute(SupportSQLiteStatement supportSqlStatement) {
        // The target holds the SQL text. The argument is used as a database, so callers must pass
        // a SupportSQLiteDatabase, or the cast throws.
        String sql = (String) target;
        SupportSQLiteDatabase database = (SupportSQLiteDatabase) supportSqlStatement;
        database.execSQL(sql);
        return null;
    }

    /**
     * Override for the dispatch method.
     *
     * @param obj            The object to dispatch.
     * @param flagSet        The FlagSet for the dispatch action.
     */
    @Override
    public final void dispatch(Object obj, FlagSet flagSet) {
        // Notify the listener about the events of this iteration
        ((Player.Listener) obj).onEvents(new Player.Events(flagSet));
    }

    /**
     * Override for the invoke method.
     *
     * @param obj The object to invoke.
     */
    @Override
    public final void invoke(Object obj) {
        switch (type) {
            // Type 2 requires a StreamVolumeManager target. Every other type treats the target as
            // the cue list.
            case 2:
                ((Player.Listener) obj).onDeviceInfoChanged(ExoPlayerImpl.createDeviceInfo((StreamVolumeManager) target));
                return;
            default:
                ((Player.Listener) obj).onCues((List) target);
                return;
        }
    }

    /**
     * Override for the onMenuItemClick method.
     *
     * @param menuItem The menu item that was clicked.
     * @return true if the item click was handled, false otherwise.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The target must be a FeedbackDialog2.
        FeedbackDialog2 feedbackDialog2 = (FeedbackDialog2) target;

        // Create a Feedback object and populate it with user input
        Feedback feedback = new Feedback();
        feedback.message = String.valueOf(feedbackDialog2.messageField != null ? feedbackDialog2.messageField.getText() : null);
        feedback.name = String.valueOf(feedbackDialog2.nameField != null ? feedbackDialog2.nameField.getText() : null);
        feedback.email = String.valueOf(feedbackDialog2.emailField != null ? feedbackDialog2.emailField.getText() : null);

        // Hide the progress, error and form views
        feedbackDialog2.progressView.setVisibility(View.GONE);
        feedbackDialog2.errorView.setVisibility(View.GONE);
        feedbackDialog2.formView.setVisibility(View.GONE);

        // Send the feedback using the view model
        FeedbackViewModel viewModel = feedbackDialog2.viewModel;
        // Without a view model nothing is sent, yet the views stay hidden and the click still
        // counts as handled.
        if (viewModel != null) {
            viewModel.trySendFeedback(feedback, new FeedbackDialog2.SendCallback(feedbackDialog2));
        }

        // Always consumes the click, whichever menu item it was.
        return true;
    }
}
