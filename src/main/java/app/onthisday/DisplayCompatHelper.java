/*
 * Two static helpers: one sets the allocator of an ImageDecoder, the other sets the display cutout
 * layout mode of a window's layout parameters.
 */
package app.onthisday;

import android.graphics.ImageDecoder;
import android.view.WindowManager;

public final class DisplayCompatHelper {

  public static void setSoftwareAllocator(ImageDecoder imageDecoder) {
    imageDecoder.setAllocator(1);
  }

  public static void enableDisplayCutoutLayout(WindowManager.LayoutParams layoutParams) {
    layoutParams.layoutInDisplayCutoutMode = 1;
  }
}
