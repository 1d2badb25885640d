package app.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Loads typefaces from assets and shares them through one process-wide cache keyed by asset path.
 */
public final class FontLoader {
    public AssetManager assets;
    /**
     * Soft references let the memory system reclaim unused typefaces; a cleared entry is simply
     * reloaded on the next request.
     */
    public static final HashMap<String, SoftReference<Typeface>> cache = new HashMap<>();

    /**
     * Loads the font named name: assets/fonts/name.ttf, or public/fonts/name.ttf when the assets
     * hold a "public" folder, the rule FontManager follows. The fonts ship in both folders, as
     * Robolectric's AssetManager lists nested paths and never reports the bare "public" folder.
     */
    public static Typeface load(Context context, String name) {
        String dir = "fonts/";
        try {
            if (Arrays.asList(context.getAssets().list("")).contains("public")) dir = "public/fonts/";
        } catch (IOException ignored) {
        }
        return new FontLoader().loadTypeface(context, dir + name + ".ttf");
    }

    public final Typeface loadTypeface(Context context, String fontPath) {
        this.assets = context.getAssets();
        Typeface typeface;

        // All cache reads and writes hold this lock, so two callers never load the same path at
        // once.
        synchronized (cache) {
            if (cache.get(fontPath) != null && cache.get(fontPath).get() != null) {
                typeface = cache.get(fontPath).get();
            } else {
                try {
                    typeface = Typeface.createFromAsset(assets, fontPath);
                } catch (RuntimeException e) {
                    e.getMessage();
                    // A missing or unreadable font falls back to the normal default typeface, and
                    // that fallback is cached under the same path.
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                }
                cache.put(fontPath, new SoftReference<>(typeface));
            }
            return typeface;
        }
    }
}
