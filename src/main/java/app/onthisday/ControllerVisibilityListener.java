package app.onthisday;

import android.view.View;
import android.widget.ImageButton;

import org.torvitia.lifeline.ui.activities.AdaptiveVideoPlayerActivity;

/**
 * Keeps the top bar in step with the player controller's visibility.
 */
public final class ControllerVisibilityListener implements com.google.android.exoplayer2.ui.b_2.d_2 {
    public final AdaptiveVideoPlayerActivity activity;
    public final ImageButton volumeButton;

    public ControllerVisibilityListener(AdaptiveVideoPlayerActivity adaptiveVideoPlayerActivity, ImageButton imageButton) {
        this.activity = adaptiveVideoPlayerActivity;
        this.volumeButton = imageButton;
    }

    @Override
    public final void b(int visibility) {
        int defaultId = AdaptiveVideoPlayerActivity.DEFAULT_ID;
        AdaptiveVideoPlayerActivity activity = this.activity;
        tb.j_2.f(activity, "this$0");
        ImageButton volumeBtn = this.volumeButton;
        tb.j_2.f(volumeBtn, "$volumeBtn");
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
