/*
 * Supplies a view's outline from a Chip's drawable, so the shape Android uses for the view's
 * outline follows that drawable; with no drawable, the outline is made fully transparent.
 */
package app.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void getOutline(View view, Outline outline) {
        if (chip.getChipDrawable() != null) {
            chip.getChipDrawable().getOutline(outline);
        } else {
            // An alpha of zero marks the outline as transparent rather than opaque.
            outline.setAlpha(0.0f);
        }
    }
}
