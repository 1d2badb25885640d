package rating

import app.cache2.RatingDao
import app.language2.LanguageCache
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import org.torvitia.lifeline.data.generated.MobileAnalyticRating
import java.util.TimeZone

/**
 * Keeps the user's rating of a page in the rating table, where the stats upload picks it up. A
 * dismissed prompt is kept too, with rating -1, so the prompt is not shown again and nothing is
 * sent for it.
 */
class RatingPresenter(
    private val ratingDao: RatingDao,
    private val languageCache: LanguageCache
) {
    private var view: CloseableView? = null

    fun attachView(view: CloseableView) {
        this.view = view
    }

    /**
     * Saves the stars and comment, then closes the attached view.
     */
    fun onSubmit(pageId: Int, rating: Int, comment: String) {
        save(pageId, rating, comment)
        // Closes only after saving; with no view attached, nothing is closed.
        view?.closeView()
    }

    fun onRatingCancelled(pageId: Int) {
        // -1 with no comment marks a dismissed prompt.
        save(pageId, -1, null)
    }

    fun onCancel(pageId: Int) = onRatingCancelled(pageId)

    private fun save(pageId: Int, stars: Int, text: String?) {
        val rating = MobileAnalyticRating()
        rating.masterPageid = pageId
        rating.languageIso = languageCache.getContentLanguage()
        rating.rating = stars
        rating.comment = text
        // Time of the action as UTC ISO 8601, without milliseconds.
        rating.utcActiondate = ISODateTimeFormat.dateTimeNoMillis().withZoneUTC().print(DateTime())
        // The device's current UTC offset in minutes, daylight saving included: two hours ahead
        // gives 120.
        rating.utcOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000
        // True on every save, dismissals too, so the prompt is not shown again.
        rating.hasBeenShown = true
        ratingDao.insert(rating)
    }
}
