/*
 * Provides a window-insets helper and a key sanitizer. The helper takes one snapshot of a view's
 * padding, registers an inset callback that receives it, and requests an inset pass now or on
 * first attach.
 */
package app.download

import android.annotation.SuppressLint
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.torvitia.generic.AndroidUtils
import java.util.Locale

object ViewUtils {

    @SuppressLint("RestrictedApi")
    fun applyInitialPadding(
        view: View,
        block: (
            view: View,
            windowInsetsCompat: WindowInsetsCompat,
            initialPadding: InitialPadding
        ) -> WindowInsetsCompat
    ) {
        // The padding is captured once, before insets arrive, so the block can compute from the
        // original padding on each pass rather than from padding it set earlier.
        val initialPadding = InitialPadding(
            left = view.paddingLeft,
            top = view.paddingTop,
            right = view.paddingRight,
            bottom = view.paddingBottom,
        )

        val listener = OnApplyWindowInsetsListener { _view, windowInsets ->
            block(_view, windowInsets, initialPadding)
        }

        ViewCompat.setOnApplyWindowInsetsListener(view, listener)

        if (view.isAttachedToWindow) {
            ViewCompat.requestApplyInsets(view)
        } else {
            // A detached view gets its request when it attaches. The listener removes itself, so
            // this happens only once.
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    ViewCompat.requestApplyInsets(v)
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    /**
     * Null or empty input gives "". Only keys containing quoteoftheday are lowercased. Characters
     * outside a-z, 0-9, '_' and '-' are dropped and the last 63 are kept, so Foo_Bar-1 becomes
     * oo_ar-1.
     */
    fun sanitizeKey(key: String?): String {
        if (AndroidUtils.isNullOrEmptyStr(key)) return ""

        return (if (key!!.contains("quoteoftheday")) key.lowercase(Locale.getDefault()) else key)
            // Remove all characters other than a-z, 0-9, '_' and '-'
            .replace(Regex("[^a-z0-9_-]"), "")
            // Trim to last 63 characters
            .let { cleanedKey -> if (cleanedKey.length > 63) cleanedKey.substring(cleanedKey.length - 63) else cleanedKey }
    }
}
