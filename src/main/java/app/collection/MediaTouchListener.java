package app.collection;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import org.torvitia.lifeline.R;

/**
 * Touch feedback of a home-screen thumbnail: the cell plays the click animation when pressed. The
 * touch is not consumed, so the list's item click still sees it.
 */
public final class MediaTouchListener implements View.OnTouchListener {
    public final MediaGridAdapter adapter;

    public MediaTouchListener(MediaGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the press starts the animation; moves and the release are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The animation is loaded again on each press, through the adapter's context.
            view.startAnimation(AnimationUtils.loadAnimation(adapter.context, R.anim.image_click));
        }
        return false;
    }
}
