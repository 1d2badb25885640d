/*
 * Builds a scrolling "on this day" screen for one publication, whose page id arrives in the
 * launching intent under "pageid". onCreate loads the publication and then stacks cards into one
 * container in a fixed order: OTD+ cards, regular dated cards with their message rows, an
 * empty-state card when nothing qualifies, and finally a journal section filled on a background
 * coroutine. createImageCard and ImageBitmapTarget produce the image strips for each card. Glide,
 * the disk cache and the language settings feed the cards. The activity's own Job-based coroutine
 * scope runs the journal work and is cancelled in onDestroy.
 */
package org.torvitia.lifeline.ui.activities

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import app.font.FontLoader
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData

import app.cache.DiskCache

import app.sso.AuthManager

import app.stats.StatsInteractor

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BaseTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.clicks.DialogClickListener
import app.clicks.ListClickListener
import app.clicks.MultiActionClickListener

import e.TextFormatter

import app.onthisday.BaseActivity
import app.onthisday.LoginStateUpdater
import app.onthisday.MessagesOtdJournalClickListener
import app.onthisday.ProductIdComparator
import app.onthisday.ThirdPartyClickListener
import app.onthisday.WallpaperImageTarget

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.HashMap
import java.util.Locale

import javax.inject.Inject

import app.ui.dialogs.LifelineConstants

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.torvitia.generic.AndroidUtils
import org.torvitia.generic.Device
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.EntryPoint
import org.torvitia.lifeline.data.generated.Content
import org.torvitia.lifeline.data.generated.MessagesOnthisday
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.error.InvalidDateStringException
import org.torvitia.lifeline.ui.journal.JournalEntryListRenderer
import org.torvitia.lifeline.ui.journal.JournalViewModel
import org.torvitia.lifeline.ui.main.MainActivity

import org.joda.time.format.DateTimeFormat

import app.language2.LanguageCache

import app.download.DateTimeFormatHelper
import app.download.HtmlUtils
import app.download.PublishYearFunction
import app.download.SortOrderFunction

class MessagesOtdActivity : BaseActivity(), CoroutineScope {
    /**
     * Set once in onCreate from loadPublication; stays null when the intent has no "pageid" extra
     * or the lookup fails, which sends the user to the main screen.
     */
    var publication: Publication? = null
    /**
     * Derived from the publication's category id; ImageBitmapTarget reads it to choose a
     * transparent or white-bordered image background.
     */
    var category: ContentCategory? = null
    /**
     * Maps the displayed row text "productID productTitle" to its productID for every message row
     * built in onCreate; a repeated key keeps the last product id put.
     */
    private var onThisDayProductIds: HashMap<String, String>? = null
    private lateinit var libreFranklinLight: Typeface
    /**
     * Dialog whose listener sends the user to a store listing; the listener dismisses it through
     * this field, so the field must stay assigned while the dialog is shown.
     */
    @JvmField var dialog: LifelineConstants? = null
    lateinit var journalViewModel: JournalViewModel

    @Inject lateinit var statsInteractor: StatsInteractor
    @Inject lateinit var languageManager: LanguageCache
    @Inject lateinit var ssoInteractor: AuthManager

    @Inject lateinit var mediaCacheProvider: DiskCache

    /**
     * Stays -1 until a publication is loaded, then copies its masterpageid even when that value is
     * not positive.
     */
    private var masterPageId = -1

    /**
     * Looked up on every access, so it returns null before setContentView or if the layout lacks
     * the id.
     */
    override val otdContainer: View?
        get() = findViewById<View>(R.id.otd_container)

    override fun getMasterPageId(): Int = masterPageId

    override fun isSearchEnabled(): Boolean = false

    /**
     * pageId, refererSource and startTime come from the supertype. A non-positive page id or an
     * UNKNOWN referer is reported as an analytics event instead of being sent, for example pageId
     * 0 logs "invalid_data_for_stats" with pageId 0.
     */
    override fun recordStats() {
        if (pageId <= 0 || refererSource === EntryPoint.UNKNOWN) {
            FirebaseAnalytics.getInstance(this).logEvent(
                "invalid_data_for_stats",
                Bundle().apply {
                    putInt("pageId", pageId)
                    putInt("refererSourceId", refererSource.value)
                    putString("page", "MessagesOTDActivity")
                }
            )
        } else {
            // Launched on the application-wide scope rather than this activity's scope, so sending
            // is not cancelled by onDestroy.
            App.AppHelpers.appScope.launch {
                statsInteractor.sendStats(pageId, refererSource, null, startTime)
            }
        }
    }

    /**
     * Every view-building step below runs synchronously on the main thread except
     * buildJournalEntries, which is launched on Dispatchers.IO in this activity's scope.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messages_otd)

        journalViewModel = ViewModelProvider(this).get(JournalViewModel::class.java)

        intent?.let {
            if (it.hasExtra("pageid")) {
                // The -1 default only applies if the extra holds no int, because hasExtra was
                // already checked.
                pageId = it.getIntExtra("pageid", -1)

                publication = loadPublication(pageId)
                if (publication == null) {
                    Toast.makeText(
                        VgrApp.getVgrAppContext(),
                        getString(R.string.unknown_error_message),
                        Toast.LENGTH_LONG
                    ).show()
                    // openMainActivity does not finish this activity, so onCreate keeps running
                    // with a null publication and reaches the null check further down.
                    openMainActivity()
                } else {
                    category = ContentCategory.forCode(
                        publication!!.categoryid
                    )
                    // Entry tracking is only done for a positive master page id; masterPageId
                    // below is copied either way.
                    if (publication!!.masterpageid > 0) {
                        statsInteractor.trackArticleEntry(publication!!.masterpageid)
                    }
                    masterPageId = publication!!.masterpageid
                }
            }
        }

        libreFranklinLight = FontLoader.load(this, "LibreFranklin-Light")
        // The listener's onAction ignores actionUrl and always opens the fixed store listing.
        dialog = LifelineConstants().apply {
            listener = object : LifelineConstants.Listener {
                override fun onDismiss() {
                    dialog!!.dismiss()
                }

                override fun onAction(actionUrl: String?) {
                    // The market: scheme needs an installed store app; when none handles it,
                    // ActivityNotFoundException sends control to the https fallback with the same
                    // flags and transition.
                    try {
                        val storeIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=org.torvitia.table.app")
                        ).apply {
                            // CLEAR_TASK combined with NEW_TASK starts the target in a fresh task,
                            // replacing any existing task.
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        startActivity(storeIntent)
                        overridePendingTransition(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                        )
                    } catch (anfe: ActivityNotFoundException) {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=org.torvitia.table.app")
                        ).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        startActivity(intent)
                        overridePendingTransition(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                        )
                    }
                    // Reached after either branch, so the dialog is dismissed whether the market
                    // or the web intent was used.
                    dialog!!.dismiss()
                }
            }
        }

        findViewById<ImageView>(R.id.dialog_title)?.let { titlebar ->
            Glide.with(this).load(R.drawable.header_logo)
                .into(titlebar)
        }

        // Recreated empty on every onCreate; entries are only added while message rows are built
        // below.
        onThisDayProductIds = HashMap()

        if (publication == null) {
            Toast.makeText(
                VgrApp.getVgrAppContext(),
                getString(R.string.unknown_error_message),
                Toast.LENGTH_LONG
            ).show()
            openMainActivity()
        } else {
            // wheat font
            val iconFontForLinks = FontLoader.load(this, "icons")
            // librefranklin
            val librefranklin = FontLoader.load(this, "LibreFranklin-Light")
            val color = Color.parseColor("#2e94ec")

            // A publication without contents gets the same error path, and the return stops all
            // further card building.
            val contents = publication!!.contents ?: run {
                Toast.makeText(
                    VgrApp.getVgrAppContext(), getString(
                        R.string.unknown_error_message
                    ), Toast.LENGTH_LONG
                ).show()
                openMainActivity()
                return
            }


            val inflater = LayoutInflater.from(this)

            val yearCardContainer = findViewById<LinearLayout>(R.id.yearContainer)

            // Display OTD+
            val showOTDPlus =
                if (languageManager.getContentLanguage() == "en") true
                else if (languageManager.getContentLanguage() == "ro") {
                    val isOTDPlusLive =
                        App.appPrefs!!.getBoolean("${languageManager.getContentLanguage()} isOTDPlusLive", true)
                    isOTDPlusLive
                } else false

            if (showOTDPlus) {
                // Cards are built from the list TextFormatter.otdPlus returns; if it is empty no
                // OTD+ card is added.
                val filteredContents = TextFormatter.otdPlus(contents)
                for (i in filteredContents.indices) {
                    val innerView = inflater.inflate(R.layout.view_otd_card_list, null) as RelativeLayout

                    val content = filteredContents[i]

                    // Only the first card carries the title section (handwriting-font OTD+ label,
                    // title and the publication date), so the section appears once at the top of
                    // the OTD+ group.
                    if (i == 0) {
                        val shadowsIntoLight = FontLoader.load(this, "ShadowsIntoLight-Regular")
                        val otdPlusTitle = innerView.findViewById<TextView>(R.id.tapeHistoryTitlePlus)
                        otdPlusTitle!!.typeface = shadowsIntoLight
                        otdPlusTitle!!.visibility = View.VISIBLE
                        // OTD title
                        innerView.findViewById<TextView>(R.id.tapeHistoryTitle)!!
                            .apply {
                                text = getString(R.string.on_this_day_title)
                                typeface = libreFranklinLight
                            }
                        // OTD date
                        val dateContentLanguage = Locale(languageManager.getContentLanguage())
                        val pattern = DateTimeFormatHelper.getDatePattern(dateContentLanguage)
                        // The date is formatted with the pattern chosen for the content language
                        // and printed in that locale, not the device locale.
                        val displayableDate = publication!!.publishDateTime.toString(pattern, dateContentLanguage)

                        innerView.findViewById<TextView>(R.id.tapeHistoryDate)!!.apply {
                            text = displayableDate
                            typeface = libreFranklinLight
                        }

                        innerView.findViewById<View>(R.id.titleSectionContainer)!!
                            .visibility = View.VISIBLE
                    }
                    // OTD year
                    innerView.findViewById<TextView>(R.id.tapeHistoryItemYear)!!.apply {
                        // A publishdate that cannot be parsed leaves the year empty instead of
                        // failing the whole screen.
                        var tmp = ""
                        try {
                            val date = DateTimeFormatHelper.getInstance().parseLocal(
                                content.publishdate
                            )
                            tmp = DateTimeFormat.forPattern("yyyy").print(date)
                        } catch (e: InvalidDateStringException) {
                            e.toString()
                            tmp = ""
                        }
                        // A parsed year of "1800" hides the year view in OTD+ cards; the regular
                        // cards below show it as text.
                        if ("1800" == tmp) {
                            visibility = View.GONE
                        }
                        text = tmp
                        typeface = libreFranklinLight
                    }
                    // OTD summary
                    innerView.findViewById<TextView>(R.id.tapeHistoryItemPlace)!!.apply {
                        text = HtmlUtils.htmlFromText(HtmlUtils.stripTags(content.summary))
                        typeface = libreFranklinLight
                    }

                    // OTD Location
                    innerView.findViewById<TextView>(
                        R.id.tapeHistoryItemLocation
                    )!!.apply {
                        // OTD+ cards never show a location; regular cards fill this view from the
                        // content title.
                        visibility = View.GONE
                    }
                    val imageiteminflatedLayout = innerView.findViewById<LinearLayout>(R.id.tapeHistoryImageList)

                    // OTD Images
                    val imageList = content.otdDetailImages
                    // Each image card in an OTD+ card opens through DialogClickListener, while
                    // regular cards use MultiActionClickListener.
                    for (image in imageList) {
                        createImageCard(inflater, image).also {
                            it.setOnClickListener(
                                DialogClickListener(
                                    1,
                                    this,
                                    image
                                )
                            )
                            imageiteminflatedLayout!!.addView(it)
                        }
                    }
                    // An empty image list still gets one placeholder card, because createImageCard
                    // loads the no_image drawable for a null name.
                    if (imageList.isEmpty()) {
                        createImageCard(inflater, null).also {
                            imageiteminflatedLayout!!.addView(it)
                        }
                    }

                    // OTD Body
                    innerView.findViewById<TextView>(R.id.tapeHistoryItemSummary)!!.apply {
                        text = HtmlUtils.normalizeBreaks(HtmlUtils.htmlFromText(content.contents))
                        typeface = libreFranklinLight
                    }

                    // stub for OTD message bottom list
                    innerView.findViewById<View>(R.id.tapesOnThisDayList)!!.apply {
                        visibility = View.GONE
                    }
                    innerView.findViewById<View>(R.id.noRecordingsAvailableTextView)!!.apply {
                        visibility = View.GONE
                    }
                    yearCardContainer!!.addView(innerView)
                }
            }

            // Display OTD
            val filteredContents = contents.filterNot { content: Content ->
                content.isOtdPlus
            }
            // Sorts by publish year first and breaks ties with the sort order, for example two
            // contents from the same year appear in ascending sort order; the casts let the
            // lambdas fit compareBy's Comparable<*> selectors.
            val sortedContents = filteredContents.sortedWith(
                compareBy<Content>(
                    { PublishYearFunction(it) as Comparable<*> },
                    { SortOrderFunction(it) as Comparable<*> }
                )
            )
            for (i in sortedContents.indices) {
                val innerView = inflater.inflate(R.layout.view_otd_card_list, null) as RelativeLayout

                val content = sortedContents[i]

                // As in the OTD+ loop, only the first regular card shows the title section, so
                // with OTD+ shown the title and date appear again at the head of this group.
                if (i == 0) {
                    // OTD title
                    innerView.findViewById<TextView>(R.id.tapeHistoryTitle)!!
                        .apply {
                            text = getString(R.string.on_this_day_title)
                            typeface = librefranklin
                        }
                    // OTD date
                    val dateContentLanguage = Locale(languageManager.getContentLanguage())
                    val pattern = DateTimeFormatHelper.getDatePattern(dateContentLanguage)

                    innerView.findViewById<TextView>(R.id.tapeHistoryDate)!!
                        .apply {
                            text = publication!!.publishDateTime.toString(pattern, dateContentLanguage)
                            typeface = librefranklin
                        }
                    innerView.findViewById<View>(R.id.titleSectionContainer)!!
                        .visibility = View.VISIBLE
                }
                // OTD year
                innerView.findViewById<TextView>(R.id.tapeHistoryItemYear)!!.apply {
                    var tmp = ""
                    try {
                        val date = DateTimeFormatHelper.getInstance().parseLocal(
                            content.publishdate
                        )
                        tmp = DateTimeFormat.forPattern("yyyy").print(date)
                    } catch (e: InvalidDateStringException) {
                        e.toString()
                        tmp = ""
                    }

                    // Unlike the OTD+ cards, a year of "1800" stays visible here, and an
                    // unparsable date leaves an empty text.
                    text = tmp

                    typeface = librefranklin
                }
                // OTD summary
                innerView.findViewById<TextView>(R.id.tapeHistoryItemPlace)!!.apply {
                    text = HtmlUtils.htmlFromText(HtmlUtils.stripTags(content.summary))
                    typeface = librefranklin
                }

                // OTD Location
                innerView.findViewById<TextView>(
                    R.id.tapeHistoryItemLocation
                )!!.apply {
                    text = HtmlUtils.htmlFromText(HtmlUtils.stripTags(content.title))
                    typeface = librefranklin
                }
                val imageiteminflatedLayout = innerView.findViewById<LinearLayout>(R.id.tapeHistoryImageList)

                // OTD Images
                val imageList = content.otdDetailImages
                for (image in imageList) {
                    createImageCard(inflater, image).also {
                        it.setOnClickListener(
                            MultiActionClickListener(
                                this,
                                image,
                                1
                            )
                        )
                        imageiteminflatedLayout!!.addView(it)
                    }
                }
                if (imageList.isEmpty()) {
                    createImageCard(inflater, null).also {
                        imageiteminflatedLayout!!.addView(it)
                    }
                }

                // OTD Body
                innerView.findViewById<TextView>(R.id.tapeHistoryItemSummary)!!.apply {
                    text = HtmlUtils.normalizeBreaks(HtmlUtils.htmlFromText(content.contents))
                    typeface = librefranklin
                }

                // MESSAGES IN OTD
                innerView.findViewById<LinearLayout>(R.id.tapesOnThisDayList).apply {
                    val tapesOnThisDay = content.messagesOnthisday
                    // sortWith reorders the content's own list in place, so the content object
                    // keeps the ProductIdComparator order after this screen is built.
                    tapesOnThisDay.sortWith(Comparator(ProductIdComparator))
                    for (otd in tapesOnThisDay.indices) {
                        val tape = (tapesOnThisDay[otd] as MessagesOnthisday)
                        val messageInflatedView = inflater.inflate(R.layout.template_tape_on_this_day, null) as LinearLayout

                        messageInflatedView.findViewById<TextView>(R.id.on_this_day_text)
                            .also {
                                // The key is the same string shown in the row, for example product
                                // id "A1" with title "Intro" stores key "A1 Intro" mapped to "A1".
                                onThisDayProductIds!!.put(tape.productID + " " + tape.productTitle, tape.productID)
                                it!!.typeface = librefranklin
                                it!!.text = tape.productID + " " + tape.productTitle
                            }
                        messageInflatedView.findViewById<TextView>(R.id.on_this_day_wheat)
                            .also {
                                // The icon font renders the glyph text already in the template;
                                // color tints it with the link color parsed above.
                                it!!.typeface = iconFontForLinks

                                it!!.setTextColor(color)
                            }

                        messageInflatedView.setBackgroundColor(Color.parseColor("#272727"))

                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        ).apply {
                            // The margin is in raw pixels, not dp, so its visual size varies with
                            // screen density.
                            bottomMargin = 20
                        }

                        messageInflatedView.apply {
                            layoutParams = params
                            // ListClickListener receives the whole MessagesOnthisday row, so its
                            // handler can act on the tapped message.
                            setOnClickListener(ListClickListener(1, this@MessagesOtdActivity, tape))
                        }.also {
                            this!!.addView(it)
                        }
                    }
                }

                val noMessages =
                    innerView.findViewById<TextView>(R.id.noRecordingsAvailableTextView)
                // if we have messages, the list is shown, else it is hidden
                if (content.messagesOnthisday.size > 0) {
                    innerView.findViewById<LinearLayout>(
                        R.id.tapesOnThisDayList
                    ).also {
                        it!!.visibility = View.VISIBLE
                    }
                    noMessages!!.visibility = View.GONE
                } else {
                    innerView.findViewById<LinearLayout>(
                        R.id.tapesOnThisDayList
                    ).also {
                        it!!.visibility = View.GONE
                    }
                    noMessages?.typeface = librefranklin
                }
                yearCardContainer!!.addView(innerView)
            }

            // Repeats the showOTDPlus rule; the preference is read again, so it can differ if it
            // changed while the cards above were built.
            val isOTDPlusCardDisplayed =
                if (languageManager.getContentLanguage() == "en") true
                else if (languageManager.getContentLanguage() == "ro") {
                    val isOTDPlusLive =
                        App.appPrefs!!.getBoolean("${languageManager.getContentLanguage()} isOTDPlusLive", true)
                    isOTDPlusLive
                } else false

            // display empty card if OTD1,2,3 + OTD+ empty OR isOTDPlus card && isOTDPlus empty
            val otdPlus = TextFormatter.otdPlus(contents)
            // The empty card appears only when there is no regular content and OTD+ either is
            // switched off or has nothing: no regular content with OTD+ on and two OTD+ items
            // shows no empty card.
            if (filteredContents.isEmpty()
                && (!isOTDPlusCardDisplayed || (isOTDPlusCardDisplayed && otdPlus.isEmpty()))
            ) {
                // Without a publish date on the publication the empty card is skipped entirely,
                // leaving the container with only OTD+ cards, if any.
                if (publication?.publishdate != null) {
                    val innerView = inflater.inflate(R.layout.view_otd_card_list, null) as RelativeLayout
                    // The empty card reuses the card layout, keeps the title and date, hides year,
                    // place and location, and puts the empty label in the body.
                    innerView.findViewById<View>(R.id.titleSectionContainer)!!.visibility = View.VISIBLE

                    innerView.findViewById<TextView>(R.id.tapeHistoryTitle)!!
                        .apply {
                            text = getString(R.string.on_this_day_title)
                            typeface = libreFranklinLight
                        }
                    // OTD date
                    val dateContentLanguage = Locale(languageManager.getContentLanguage())
                    val pattern = DateTimeFormatHelper.getDatePattern(dateContentLanguage)
                    innerView.findViewById<TextView>(R.id.tapeHistoryDate)!!
                        .apply {
                            text = publication!!.publishDateTime.toString(pattern, dateContentLanguage)
                            typeface = libreFranklinLight
                        }

                    // OTD year
                    innerView.findViewById<View>(R.id.tapeHistoryItemYear)!!.apply {
                        visibility = View.GONE
                    }
                    // OTD summary
                    innerView.findViewById<View>(R.id.tapeHistoryItemPlace)!!.apply {
                        visibility = View.GONE
                    }

                    // OTD Location
                    innerView.findViewById<View>(
                        R.id.tapeHistoryItemLocation
                    )!!.apply {
                        visibility = View.GONE
                    }

                    // OTD Body
                    innerView.findViewById<TextView>(R.id.tapeHistoryItemSummary)!!.apply {
                        typeface = libreFranklinLight
                        text = getString(R.string.empty_otd_label)
                    }

                    // stub for OTD bottom list
                    innerView.findViewById<View>(R.id.tapesOnThisDayList)!!.apply {
                        visibility = View.GONE
                    }
                    innerView.findViewById<TextView>(R.id.noRecordingsAvailableTextView)!!.apply {
                        visibility = View.GONE
                    }

                    val imageLinearLayout = innerView.findViewById<LinearLayout>(R.id.tapeHistoryImageList)
                    // content images
                    val imageView = inflater.inflate(
                        R.layout.template_image_white_background,
                        null
                    ) as LinearLayout
                    val itemImageView = imageView.findViewById<ImageView>(R.id.itemImageView)!!

                    val target = WallpaperImageTarget(itemImageView, this)
                    val requestOptions = RequestOptions()
                    // Loads the placeholder bitmap from the app assets; on IOException the bitmap
                    // is null and Glide receives a null model.
                    val imageName = "extra${File.separator}nothing.jpg"
                    val manager = assets
                    var stream: InputStream?
                    var bmap: Bitmap?
                    try {
                        stream = manager.open(imageName)
                        bmap = BitmapFactory.decodeStream(stream)
                    } catch (e: IOException) {
                        e.message
                        bmap = null
                    }

                    // WallpaperImageTarget, not ImageBitmapTarget, receives this bitmap.
                    Glide.with(this).asBitmap().load(bmap)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(target)

                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = 30
                    }.also {
                        imageView.layoutParams = it
                    }.also {
                        imageLinearLayout!!.addView(imageView)
                    }
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Unlike the 20 and 30 pixel margins elsewhere, this bottom margin is 10
                        // dp converted to pixels for the current screen.
                        bottomMargin = AndroidUtils.convertDpToPixel(10f, this@MessagesOtdActivity).toInt()
                    }
                        .let {
                            yearCardContainer!!.addView(innerView, it)
                        }
                }
            }

            // Display Journal if English || Romanian
            val showJournalPlus =
                if (languageManager.getContentLanguage() == "en") true
                else if (languageManager.getContentLanguage() == "ro") {
                    val isJournalLive =
                        App.appPrefs!!.getBoolean("${languageManager.getContentLanguage()} isJournalLive", true)
                    isJournalLive
                } else false

            if (showJournalPlus) {

                val journalRenderer = JournalEntryListRenderer().apply {
                    // Taps on journal entries go through MessagesOtdJournalClickListener, which is
                    // given this activity.
                    entryClickListener = MessagesOtdJournalClickListener(this@MessagesOtdActivity)
                }

                // The journal section needs a publish date; without one nothing is inflated and no
                // background work starts.
                if (publication?.publishDateTime != null) {
                    val inflatedOtdLayout = inflater.inflate(R.layout.view_otd_journal, null)

                    // if guest, show login. Else, if logged in, remove it
                    val journalDescriptionTv = inflatedOtdLayout.findViewById<TextView>(R.id.loginJournalDescription)!!
                    val loginButton = inflatedOtdLayout.findViewById<TextView>(R.id.loginJournalButton)!!
                    journalDescriptionTv.typeface = libreFranklinLight
                    loginButton.typeface = libreFranklinLight
                    // On generic devices the login container is always hidden; otherwise a
                    // logged-in user hides it, and a user whose session can be refreshed sees the
                    // expired-login text instead of the default description.
                    if (!Device.isAgapaoGeneric()) {
                        if (ssoInteractor.isLoggedIn()) {
                            inflatedOtdLayout.findViewById<ConstraintLayout>(R.id.journalLoginContainer)!!.visibility = View.GONE
                        } else if (ssoInteractor.canRefresh()) {
                            journalDescriptionTv.text = getString(R.string.login_expired_description)
                        }
                    }
                    else {
                        inflatedOtdLayout.findViewById<ConstraintLayout>(R.id.journalLoginContainer)!!.visibility = View.GONE
                    }

                    // Observe the login status to update the UI
                    if (!Device.isAgapaoGeneric()) {
                        loginButton.setOnClickListener(ThirdPartyClickListener(this, 0))
                        // Observes the status flow of the view model's own AuthManager through
                        // LiveData tied to this activity's lifecycle, so LoginStateUpdater stops
                        // receiving updates once the activity is destroyed.
                        journalViewModel.ssoInteractor.getStatusFlow().asLiveData().observe(
                            this,
                            Observer(
                                LoginStateUpdater(
                                    inflatedOtdLayout,
                                    journalDescriptionTv,
                                    this@MessagesOtdActivity
                                )
                            )
                        )
                    }

                    // Runs on the IO dispatcher inside this activity's scope; onDestroy cancels
                    // it, and thrown exceptions go to the Crashlytics handler.
                    launch(Dispatchers.IO) {
                        buildJournalEntries(inflatedOtdLayout, journalRenderer, yearCardContainer!!)
                    }
                }
            }
            // Logged only when the publication and its contents were present, since the other
            // paths leave before reaching here.
            FirebaseAnalytics.getInstance(this).logEvent("open_publication", Bundle().apply { putString("type", "on this day") })
        }
    }

    /**
     * Glide target that shows a decoded bitmap and picks the frame background from the activity's
     * category when the image arrives.
     */
    private class ImageBitmapTarget(
        private val view: ImageView,
        private val activity: MessagesOtdActivity
    ) : BaseTarget<Bitmap>() {
        override fun getSize(cb: SizeReadyCallback) {
            // Reporting SIZE_ORIGINAL asks Glide for the full-resolution bitmap instead of one
            // scaled to the ImageView.
            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }

        /**
         * Nothing to remove, because getSize answers immediately and keeps no pending callbacks.
         */
        override fun removeCallback(cb: SizeReadyCallback) {}

        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            view.setImageBitmap(resource)
            // Reference comparison works because categories are compared as the same enum-like
            // instances from ContentCategory.
            if (activity.category === ContentCategory.otherWallpaper) {
                view.setBackgroundResource(android.R.color.transparent)
            } else {
                view.background = ContextCompat.getDrawable(
                    activity.applicationContext,
                    R.drawable.image_white_border
                )
            }
        }
    }

    /**
     * Returns an image card that the caller must still attach; loading starts immediately, and the
     * bitmap appears whenever Glide delivers it.
     */
    @SuppressLint("InflateParams")
    private fun createImageCard(
        inflater: LayoutInflater,
        imageName: String?
    ): LinearLayout {
        // content images
        val imageView = inflater.inflate(R.layout.template_image_white_background, null) as LinearLayout
        val itemImageView = imageView.findViewById<ImageView>(R.id.itemImageView)!!

        val target = ImageBitmapTarget(itemImageView, this)

        val requestOptions = RequestOptions()

        // A null or empty name loads the bundled no_image drawable, which is how callers request a
        // placeholder card.
        if (imageName == null || imageName.isEmpty()) {
            Glide.with(this).asBitmap().load(R.drawable.no_image)
                .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(target)
        } else {
            // find the image from the cache
            var sourceOfImage: String = imageName
            // A cached file that is available replaces the name with its local path; otherwise the
            // name itself is handed to Glide as the model.
            val cacheEntry = mediaCacheProvider.getEntry(imageName)
            if (cacheEntry != null && cacheEntry.isAvailable()) {
                sourceOfImage = cacheEntry.getFile().absolutePath ?: ""
            }

            Glide.with(this).asBitmap().load(sourceOfImage)
                .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(target)
        }
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // The 30 is raw pixels, matching the empty card's image margin.
            topMargin = 30
        }
        imageView.layoutParams = params

        return imageView
    }

    /**
     * Only starts MainActivity with a fade; this activity stays on the back stack and keeps
     * running its caller.
     */
    private fun openMainActivity() {
        Intent(this, MainActivity::class.java).also {
            startActivity(it)
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Job backing this activity's coroutine scope.
     */
    val coroutineScope = Job()
    /**
     * Built on each access from the single Job plus the error handler, so every coroutine launched
     * here shares one cancellation point.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope + coroutineExceptionHandler


    /**
     * Declared after coroutineContext, which is safe because the getter reads it only when a
     * coroutine is launched, after construction.
     */
    private val coroutineExceptionHandler = CoroutineErrorHandler()
    /**
     * Handles exceptions from coroutines launched in this scope by recording them in Crashlytics.
     */
    private class CoroutineErrorHandler() : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.message
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    /**
     * Cancelling the Job stops buildJournalEntries if it is still running, so it cannot keep
     * touching views of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Once cancelled, the Job is finished, so any later launch in this scope does not run its
        // body.
        coroutineScope.cancel()
    }

    /**
     * Observer that hands each value to a function.
     */
    class FunctionObserver<T>(private val block: (T) -> Unit) : Observer<T> {
        /**
         * Forwards every emitted value unchanged to the wrapped lambda, letting a plain function
         * serve as a LiveData observer.
         */
        override fun onChanged(value: T) = block(value)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
