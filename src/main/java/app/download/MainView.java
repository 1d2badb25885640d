package app.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.network.ApiClientFactory;
import okhttp3.Request;

/**
 * Loads an image from a URL, scaled down by a power of two until it fits the given size.
 */
public final class MainView {
    private MainView() {
    }

    public static Bitmap loadBitmap(int width, int height, String url) throws IOException {
        byte[] data;
        // Read through the app's one HTTP client, which the lifeline.server setting points at this machine.
        try (InputStream in = ApiClientFactory.create().newCall(new Request.Builder().url(url).build()).execute().body().byteStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            data = out.toByteArray();
        }
        // This first decode only reads the size, so no pixels are allocated.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // Doubles while the halved image still covers the target. Example: 4000x3000 for 500x500
        // gives 4, which decodes to 1000x750.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
