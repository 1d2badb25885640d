/*
 * Keeps the video player's top bar and mute icon in step with the playback controls: when the
 * controls hide, the top bar is hidden too, and when they appear, the mute icon is refreshed and
 * the top bar shown.
 */
package app.onthisday;

import android.view.View;
import android.widget.ImageButton;

import com.google.android.exoplayer2.ui.PlayerControlView;

import kotlin.jvm.internal.Intrinsics;

import org.torvitia.lifeline.ui.activities.AdaptiveVideoPlayerActivity;

public final class ControllerVisibilityListener implements PlayerControlView.VisibilityListener {
    public final AdaptiveVideoPlayerActivity activity;
    public final ImageButton volumeButton;

    public ControllerVisibilityListener(AdaptiveVideoPlayerActivity adaptiveVideoPlayerActivity, ImageButton imageButton) {
        this.activity = adaptiveVideoPlayerActivity;
        this.volumeButton = imageButton;
    }

    @Override
    public final void onVisibilityChange(int visibility) {
        AdaptiveVideoPlayerActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ImageButton volumeBtn = this.volumeButton;
        Intrinsics.checkNotNullParameter(volumeBtn, "$volumeBtn");
        // Any other value, such as VISIBLE, refreshes the mute icon and shows the top bar.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            View view = activity.topBar;
            // topBar can be null; both branches then skip it, and the hide branch returns without
            // touching the mute icon.
            if (view != null) {
                view.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // The icon is recomputed from the activity's mute state on every show, using the volume
        // button captured at construction.
        activity.updateMuteIcon(volumeBtn);
        View view2 = activity.topBar;
        if (view2 != null) {
            view2.setVisibility(View.VISIBLE);
        }
    }
}
