/*
 * Chooses one view helper by SDK level when the class loads and routes view work through it.
 * TRANSLATION_ALPHA animates transition alpha and setLeftTopRightBottom sets bounds; both go
 * through the shared static impl.
 */
package app.view;

import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

import java.util.WeakHashMap;

import o0.j0_2;

public final class ViewUtils {
    public static ViewImplApi19 impl;
    /**
     * Boxes and unboxes the Float, so animators can treat transition alpha as a Float property;
     * setting null throws NullPointerException during unboxing.
     */
    public static final Property TRANSLATION_ALPHA = new Property(Float.class, "translationAlpha"){

        @Override
        public final Object get(final Object obj) {
            final View view = (View)obj;
            return Float.valueOf(ViewUtils.impl.getViewAlpha(view));
        }

        @Override
        public final void set(final Object obj, final Object value) {
            final View view = (View)obj;
            ViewUtils.impl.setViewAlpha(view, ((Float)value).floatValue());
        }
    };
    
    static {
        Object object;
        // Newest level first: SDK 26 matches the 23 branch and gets an x_2, while SDK 21 falls
        // through to ViewImplApi19.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            object = new ViewImplApi29();
        } else if (android.os.Build.VERSION.SDK_INT >= 23) {
            object = new x_2();
        } else if (android.os.Build.VERSION.SDK_INT >= 22) {
            object = new ViewImplApi22();
        } else {
            object = new ViewImplApi19();
        }
        impl = (ViewImplApi19)object;
        new Property(Rect.class, "clipBounds") {

            @Override
            public final Object get(final Object obj) {
                final View view = (View)obj;
                final WeakHashMap<View, j0_2> compatViews = o0.a0_2.a;
                return o0.a0_2.f_2.a(view);
            }

            @Override
            public final void set(final Object obj, final Object value) {
                final View view = (View)obj;
                final Rect rect = (Rect)value;
                final WeakHashMap<View, j0_2> compatViews = o0.a0_2.a;
                o0.a0_2.f_2.c(view, rect);
            }
        };
    }

    public static void setLeftTopRightBottom(final View view, final int left, final int top, final int right, final int bottom) {
        // On API 29 and later this reaches View.setLeftTopRightBottom directly; on API 22 to 28 it
        // goes through the guarded call in ViewImplApi22.
        impl.b(view, left, top, right, bottom);
    }
}
