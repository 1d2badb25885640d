/*
 * Singleton that logs an "article_entry" event with source "notification" through Firebase
 * Analytics.
 */
package tracking

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import org.torvitia.generic.VgrApp

/**
 * Counts an article opened from a notification in the app's analytics.
 */
class ArticleTracker private constructor() {

    fun completeArticleEntry() {
        FirebaseAnalytics.getInstance(VgrApp.getVgrAppContext())
            .logEvent("article_entry", Bundle().apply { putString("source", "notification") })
    }

    companion object {
        /**
         * Created with the companion object; the private constructor leaves getInstance as the
         * only way in.
         */
        private val instance = ArticleTracker()

        @JvmStatic
        fun getInstance(): ArticleTracker = instance
    }
}
