package app.onthisday;

import android.view.View;
import android.widget.ImageButton;

import com.google.android.exoplayer2.ui.PlayerControlView;

import kotlin.jvm.internal.Intrinsics;

import org.torvitia.lifeline.ui.activities.AdaptiveVideoPlayerActivity;

/**
 * Keeps the top bar in step with the player controller's visibility.
 */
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
        // 4 and 8 are View.INVISIBLE and View.GONE. Any other value, such as VISIBLE (0),
        // refreshes the mute icon and shows the top bar.
        if (visibility == 4 || visibility == 8) {
            View view = activity.topBar;
            // A null top bar is skipped in both branches.
            if (view != null) {
                view.setVisibility(8);
                return;
            }
            return;
        }
        activity.updateMuteIcon(volumeBtn);
        View view2 = activity.topBar;
        if (view2 != null) {
            view2.setVisibility(0);
        }
    }
}
