package app.data;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.MediaItem;

import java.util.List;

import collect.RegularImmutableList;
import function.Function;
import gate.Gate;
import metadata.FrameDecoder;
import source.TrackGroup;
import source.TrackGroupArray;
import androidx.sqlite.db.SupportSQLiteStatement;
import text.Cue;
import util.BundleableUtil;

/**
 * The type field selects what fromBundle builds: 1 gives a LiveConfiguration, 5 gives a
 * TrackGroupArray, and any other value gives a Cue.
 */
public final class BundleRestorer implements Function, Bundleable.Creator, FrameDecoder.FramePredicate,
    ActivityResultCallback, Gate.Condition {

    // Selects what fromBundle restores
    public final int type;

    // Constructor for the class
    public BundleRestorer(final int type) {
        this.type = type;
    }

    // Result callback; the Boolean result is unboxed and otherwise ignored
    @Override
    public final void onActivityResult(final Object o) {
        ((Boolean) o).booleanValue();
    }

    // Always rejects
    @Override
    public final boolean onEvent(final int first, final int second, final int third, final int fourth, final int fifth) {
        return false;
    }

    // Returns null without using the statement
    @Override
    public final Object execute(final SupportSQLiteStatement stmt) {
        return null;
    }

    // Always returns true
    @Override
    public final boolean isEnabled() {
        return true;
    }

    // Deserializes a Bundle into a respective object based on the type
    @Override
    public final Bundleable fromBundle(final Bundle bundle) {
        switch (type) {
            case 1: {
                // Each missing key falls back to the default passed here, so an empty bundle still
                // yields a LiveConfiguration.
                long gravity = bundle.getLong(MediaItem.LiveConfiguration.keyForField(0), -9223372036854775807L);
                long size = bundle.getLong(MediaItem.LiveConfiguration.keyForField(1), -9223372036854775807L);
                long audioType = bundle.getLong(MediaItem.LiveConfiguration.keyForField(2), -9223372036854775807L);
                // This local float shadows the field type inside this case only.
                float type = bundle.getFloat(MediaItem.LiveConfiguration.keyForField(3), -3.4028235E38f);
                float f2 = bundle.getFloat(MediaItem.LiveConfiguration.keyForField(4), -3.4028235E38f);
                return new MediaItem.LiveConfiguration(gravity, size, audioType, type, f2);
            }
            case 5: {
                // Integer.toString(0, 36) is "0". RegularImmutableList.EMPTY is passed as the
                // fallback for a missing list.
                final List<TrackGroup> cues = BundleableUtil.fromBundleNullableList(TrackGroup.CREATOR,
                    bundle.getParcelableArrayList(Integer.toString(0, 36)),
                    RegularImmutableList.EMPTY);
                return new TrackGroupArray(cues.toArray(new TrackGroup[0]));
            }
            default: {
                // Every field below is copied only when its key is present, so absent keys leave
                // the builder's defaults in place.
                final Cue.Builder title1 = new Cue.Builder();
                final CharSequence charSequence = bundle.getCharSequence(Cue.keyForField(0));
                if (charSequence != null) {
                    title1.text = charSequence;
                }
                // The cast throws ClassCastException if the key holds a Serializable that is not a
                // Layout.Alignment.
                final Layout.Alignment serializable = (Layout.Alignment) bundle.getSerializable(Cue.keyForField(1));
                if (serializable != null) {
                    title1.textAlignment = serializable;
                }
                final Layout.Alignment serializable3 = (Layout.Alignment) bundle.getSerializable(Cue.keyForField(2));
                if (serializable3 != null) {
                    title1.multiRowAlignment = serializable3;
                }

                // Retrieve and set bitmap if available in the bundle
                final Bitmap bitmap = (Bitmap) bundle.getParcelable(Cue.keyForField(3));
                if (bitmap != null) {
                    title1.bitmap = bitmap;
                }

                // Retrieve and set line properties if available in the bundle
                if (bundle.containsKey(Cue.keyForField(4)) && bundle.containsKey(Cue.keyForField(5))) {
                    // line and lineType are applied as a pair. If either key is missing, both keep
                    // their defaults.
                    final float float4 = bundle.getFloat(Cue.keyForField(4));
                    final int int2 = bundle.getInt(Cue.keyForField(5));
                    title1.line = float4;
                    title1.lineType = int2;
                }

                // Retrieve and set line anchor if available in the bundle
                if (bundle.containsKey(Cue.keyForField(6))) {
                    title1.lineAnchor = bundle.getInt(Cue.keyForField(6));
                }

                // Retrieve and set position if available in the bundle
                if (bundle.containsKey(Cue.keyForField(7))) {
                    title1.position = bundle.getFloat(Cue.keyForField(7));
                }

                // Retrieve and set position anchor if available in the bundle
                if (bundle.containsKey(Cue.keyForField(8))) {
                    title1.positionAnchor = bundle.getInt(Cue.keyForField(8));
                }

                // Retrieve and set text size and text size type if available in the bundle
                if (bundle.containsKey(Cue.keyForField(10)) && bundle.containsKey(Cue.keyForField(9))) {
                    // The float is read from key 10 and the int from key 9. Both keys must exist,
                    // or neither value is applied.
                    final float float5 = bundle.getFloat(Cue.keyForField(10));
                    final int int3 = bundle.getInt(Cue.keyForField(9));
                    title1.textSize = float5;
                    title1.textSizeType = int3;
                }

                // Retrieve and set size if available in the bundle
                if (bundle.containsKey(Cue.keyForField(11))) {
                    title1.size = bundle.getFloat(Cue.keyForField(11));
                }

                // Retrieve and set bitmap height if available in the bundle
                if (bundle.containsKey(Cue.keyForField(12))) {
                    title1.bitmapHeight = bundle.getFloat(Cue.keyForField(12));
                }

                // Retrieve and set window color if available in the bundle
                if (bundle.containsKey(Cue.keyForField(13))) {
                    // This flag can be cleared just below. The color counts as set only when key
                    // 13 exists and key 14 holds true.
                    title1.windowColor = bundle.getInt(Cue.keyForField(13));
                    title1.windowColorSet = true;
                }

                // Clear the window color flag unless the bundle sets it
                if (!bundle.getBoolean(Cue.keyForField(14), false)) {
                    // For example, a bundle with key 13 but no key 14 keeps windowColor while
                    // windowColorSet ends false.
                    title1.windowColorSet = false;
                }

                // Retrieve and set vertical type if available in the bundle
                if (bundle.containsKey(Cue.keyForField(15))) {
                    title1.verticalType = bundle.getInt(Cue.keyForField(15));
                }

                // Retrieve and set shear if available in the bundle
                if (bundle.containsKey(Cue.keyForField(16))) {
                    title1.shearDegrees = bundle.getFloat(Cue.keyForField(16));
                }

                return title1.build();
            }
        }
    }
}
