/*
 * Touch listener that returns true for every event, consuming it so the view's own touch and click
 * handling never sees it.
 */
package app.sermon.download;

import android.view.MotionEvent;
import android.view.View;

import org.torvitia.lifeline.ui.voice.TapePlayerActivity;

public final class TouchIgnoreListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int i = TapePlayerActivity.INITIAL_INDEX;
        return true;
    }
}
