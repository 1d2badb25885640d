package app.onthisday;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.torvitia.generic.AndroidUtils;

/**
 * Fades out the network banner after showing "network reestablished"
 */
public final class BannerFadeRunnable implements Runnable {
    public final ConstraintLayout layout;

    public BannerFadeRunnable(ConstraintLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // Fades the banner out over 2500 ms, ending with it gone.
        AndroidUtils.fadeOutViewGone(layout, 2500);
    }
}
