/*
 * Handles clicks for several unrelated screens through one View.OnClickListener: the constructor
 * stores a mode number and two objects, and onClick casts those objects to the types that mode
 * expects and runs its action. Mode 0 switches the archive spinner to the video filter, mode 1
 * toggles audio playback, mode 2 flips the archive's offline mode, mode 3 opens the archive
 * screen, mode 4 opens a publication, and any other mode re-enables the tape content check and
 * dismisses a dialog. Each mode must be paired with objects of the matching types, because a
 * mismatch fails with ClassCastException only when the view is clicked.
 */
package app.clicks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.font.FontLoader;
import androidx.appcompat.widget.AppCompatImageView;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.EntryPoint;
import org.torvitia.lifeline.data.PublicationNavigator;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.services.MediaPlayerService;
import org.torvitia.lifeline.ui.CustomSpinner;
import org.torvitia.lifeline.ui.archive.ArchiveActivity;
import org.torvitia.lifeline.ui.archive.ArchiveActivity.OfflineModeCoroutine;
import org.torvitia.lifeline.ui.archive.ArchiveFilter;
import org.torvitia.lifeline.ui.main.MainActivity;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import app.onthisday.AudioBaseActivity;
import app.sermon.download.TapeBasePlayerActivity;

// Shared click listener; mode selects which action runs.
public final class ArchiveClickListener implements View.OnClickListener {
    /**
     * Picks the branch of onClick; 0 to 4 select the numbered cases and every other value falls to
     * the default branch.
     */
    public final int mode;
    /**
     * First object for the chosen mode, such as the spinner, activity or publication; it is not
     * checked here, only cast at click time.
     */
    public final Object target;
    /**
     * Second object for the mode, such as the popup, image view, status view or dialog that the
     * action works on.
     */
    public final Object arg;

    public ArchiveClickListener(int mode, Object obj, Object obj2) {
        this.mode = mode;
        this.target = obj;
        this.arg = obj2;
    }

    @Override
    public final void onClick(View it) {
        switch (this.mode) {
            case 0:
                // Updates the header shown above the spinner so the closed spinner reflects the
                // video choice, then reports the choice and closes the popup.
                CustomSpinner spinner = (org.torvitia.lifeline.ui.CustomSpinner)this.target;
                PopupWindow popup = (PopupWindow)this.arg;
                int spinnerIndex = org.torvitia.lifeline.ui.CustomSpinner.DEFAULT_INDEX;
                String string = spinner.getContext().getString(R.string.videos_list_label);
                View view = spinner.header;
                // The header may not exist yet; each lookup then yields null and the matching
                // update is skipped rather than failing.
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
                    imageView.setImageResource(R.drawable.ic_archive_filter_video);
                }
                CustomSpinner.OnItemSelectedListener handler = spinner.onItemSelectedListener;
                if (handler != null) {
                    // With no listener set, the header still changes but nothing else is told
                    // about the new filter.
                    handler.onItemSelected(ArchiveFilter.VIDEO);
                }
                popup.dismiss();
                break;
            case 1:
                AudioBaseActivity audioActivity = (AudioBaseActivity)this.target;
                AppCompatImageView pausePlay = (androidx.appcompat.widget.AppCompatImageView)this.arg;
                int pageId = AudioBaseActivity.DEFAULT_PAGE_ID;
                // Only a bound service with a non-null MediaPlayerService is toggled; otherwise
                // control falls through to bindMediaService and this click does not change
                // playback.
                if (audioActivity.getServiceBound()) {
                    MediaPlayerService mediaService = audioActivity.getMediaService();
                    if (mediaService != null) {
                        boolean isPlaying = mediaService.playerManager.isPlaying;
                        // The icon animates away from the current state: while playing,
                        // pause-to-play is chosen and playback is paused below; while stopped,
                        // play-to-pause is chosen and playback resumes.
                        int drawableId = isPlaying ? R.drawable.circle_pause_to_play : R.drawable.circle_play_to_pause;
                        AnimatedVectorDrawableCompat botDrawable = AnimatedVectorDrawableCompat.create(audioActivity, drawableId);
                        // The new drawable is kept in the activity's audioSettings field, and the
                        // animation is started from that field after the image view receives it.
                        audioActivity.audioSettings = botDrawable;
                        pausePlay.setImageDrawable(botDrawable);
                        AnimatedVectorDrawableCompat animation = audioActivity.audioSettings;
                        if (animation != null) {
                            animation.start();
                        }
                        MediaPlayerService mediaService2 = audioActivity.getMediaService();
                        // Playing state is read again after the icon is set; playing pauses,
                        // anything else resumes, and both paths return so bindMediaService is not
                        // reached.
                        if (mediaService2 != null && mediaService2.playerManager.isPlaying) {
                            if (mediaService2 != null) {
                                mediaService2.pausePlayback();
                            }
                            return;
                        }
                        if (mediaService2 != null) {
                            mediaService2.resumePlayback();
                        }
                        return;
                    }
                }
                // Reached when the service is not bound or the service getter returns null.
                audioActivity.bindMediaService();
                break;
            case 2:
                ArchiveActivity archiveActivity = (org.torvitia.lifeline.ui.archive.ArchiveActivity)this.target;
                TextView statusView = (TextView)this.arg;
                int filterIndex = org.torvitia.lifeline.ui.archive.ArchiveActivity.DEFAULT_FILTER_INDEX;
                // Flips the offline toggle on the calling thread, then launches the follow-up work
                // as a coroutine with the activity itself passed as the CoroutineScope.
                archiveActivity.getOfflineModeToggle().toggle();
                CoroutineDispatcher scheduler = Dispatchers.getDefault();
                // The coroutine is launched with the activity on the main dispatcher, and
                // gets the status view so it can update it.
                BuildersKt.launch(archiveActivity, Dispatchers.getMain(), CoroutineStart.DEFAULT, new OfflineModeCoroutine(archiveActivity, statusView));
                break;
            case 3:
                MainActivity ctx = (org.torvitia.lifeline.ui.main.MainActivity)this.target;
                MainActivity mainActivity = (org.torvitia.lifeline.ui.main.MainActivity)this.arg;
                int mainIndex = org.torvitia.lifeline.ui.main.MainActivity.DEFAULT_INDEX;
                // Plays the click animation on the tapped view, then starts the archive screen;
                // the first activity only serves as the Intent's context, the second starts it.
                it.startAnimation(AnimationUtils.loadAnimation(it.getContext(), R.anim.image_click));
                Intent intent = new Intent(ctx, ArchiveActivity.class);
                mainActivity.startActivity(intent);
                // Sets the enter and exit animations for this switch; it must come after
                // startActivity to apply to it.
                mainActivity.overridePendingTransition(17432576, 17432577);
                break;
            case 4:
                Publication selectedPublication = (org.torvitia.lifeline.data.generated.Publication)this.target;
                MainActivity activity = (org.torvitia.lifeline.ui.main.MainActivity)this.arg;
                int activityIndex = org.torvitia.lifeline.ui.main.MainActivity.DEFAULT_INDEX;
                // A null publication never opens; with network access any publication opens;
                // offline it opens only if the presenter reports it downloaded.
                boolean shouldOpenOnDevicePlayer = false;
                if (selectedPublication != null) {
                    shouldOpenOnDevicePlayer = true;
                    if (!AndroidUtils.isNetworkAvailable(activity)) {
                        if (activity.getPresenter().isDownloaded(selectedPublication)) {
                            shouldOpenOnDevicePlayer = true;
                        } else {
                            shouldOpenOnDevicePlayer = false;
                        }
                    }
                }
                // For example, offline with a publication not downloaded gives false, so the
                // unable-to-find-audio toast is shown instead.
                if (shouldOpenOnDevicePlayer) {
                    // Uses the clicked view's context and tags the open with the category-button
                    // entry point value.
                    PublicationNavigator.openPublication(it.getContext(), selectedPublication, EntryPoint.CATEGORY_BUTTON.getValue());
                } else {
                    Toast.makeText(activity, activity.getString(R.string.unable_to_find_audio), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                TapeBasePlayerActivity tapeActivity = (TapeBasePlayerActivity)this.target;
                Dialog dialog = (AlertDialog)this.arg;
                int flag = TapeBasePlayerActivity.FLAG_NONE;
                // The content check is turned on before onPlayerReady is called, and the dialog is
                // dismissed only after both steps.
                tapeActivity.getViewModel().getRadioTapeRepo().setContentCheckEnabled(true);
                tapeActivity.onPlayerReady();
                dialog.dismiss();
        }
    }
}
