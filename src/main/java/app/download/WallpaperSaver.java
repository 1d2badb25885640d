/*
 * Fetches one wallpaper image, saves it under the given file name and reports the outcome through
 * a callback. run picks a folder by device type and obtains a bitmap, either through a
 * display-sized load or by an HTTP download decoded from the response stream. It then hands the
 * bitmap to a save helper, and only a Success result counts. Any Exception is caught, so the
 * callback still receives false when a step throws.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.network.ApiClientFactory;
import okhttp3.Request;

import org.torvitia.generic.Device;
import org.torvitia.lifeline.App;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WallpaperSaver implements Runnable {
    /**
     * Used only to reach the app-private files folder.
     */
    public final Context context;
    public final String fileName;
    public final String url;
    /**
     * Passed to the bitmap save helper.
     */
    public final Context appContext;
    /**
     * Receives true only when the save returns Success; it is called on whichever thread runs
     * run().
     */
    public final Function1<Boolean, Unit> onFinished;

    public WallpaperSaver(Context context0, String fileName, String url, Context context1, Function1<Boolean, Unit> function1) {
        this.context = context0;
        this.fileName = fileName;
        this.url = url;
        this.appContext = context1;
        this.onFinished = function1;
    }

    @Override
    public final void run() {
        Context context0 = this.context;
        String filename = this.fileName;
        Context context1 = this.appContext;
        Function1<Boolean, Unit> onFinished = this.onFinished;
        boolean wasSuccess = false;
        InputStream is = null;
        try {
            File folder;
            // Two Device checks choose between the app-private files directory and the public
            // Pictures directory, with the same subfolder name in both.
            if (Device.isAgapaoGeneric() && !Device.isVantronTablet()) {
                folder = new File(context0.getFilesDir(), "Lifeline Wallpaper");
            } else {
                folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "Lifeline Wallpaper");
            }
            // The result is ignored, so an existing folder causes no problem.
            folder.mkdirs();
            File outfile = new File(folder, filename);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bm;
            if (Device.isHeroGeneric()) {
                // Sized to the display's full width and height in pixels.
                bm = MainView.loadBitmap(App.AppHelpers.getDisplayMetrics2().widthPixels,
                        App.AppHelpers.getDisplayMetrics2().heightPixels, this.url);
            } else {
                // Fetched through the app's one HTTP client, which the lifeline.server setting points at this machine.
                is = ApiClientFactory.create().newCall(new Request.Builder().url(this.url).build()).execute().body().byteStream();
                // execute() blocks on the network, so run() belongs off the main thread.
                // decodeStream returns null for data it cannot decode, which leaves wasSuccess
                // false.
                bm = BitmapFactory.decodeStream(is, null, options);
            }
            if (bm != null) {
                // Any result other than Success, including Failed, leaves wasSuccess false.
                ImageSaveResult result = DebugFileLogger.INSTANCE.saveBitmap(context1, bm, outfile);
                if (result instanceof ImageSaveResult.Success) {
                    wasSuccess = true;
                } else if (result instanceof ImageSaveResult.Failed) {
                    ImageSaveResult.Failed error = (ImageSaveResult.Failed) result;
                }
            }
        } catch (Exception e) {
            // Any failure leaves wasSuccess false.
        } finally {
            // Closing the stream also releases the HTTP response; a close failure is printed and
            // does not change the reported result.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after cleanup, on success and failure alike.
        onFinished.invoke(wasSuccess);
    }
}
