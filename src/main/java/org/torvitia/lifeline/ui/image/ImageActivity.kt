/*
 * Shows one publication's image full screen, found by the "pageid" extra, and lets the user save
 * it as a wallpaper. onCreate reads that extra and loads the publication from the archive source
 * or the publication repository. It then picks a cached file, a saved wallpaper file or the remote
 * URL and hands it to Glide, which fills the zoomable view through drawableTarget. It also lays
 * out the views for the content category. Saving runs through checkStoragePermissionAndSave and
 * the permission launcher, which is registered at the end of onCreate, then through saveWallpaper
 * on a background thread.
 */
package org.torvitia.lifeline.ui.image

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import app.font.FontLoader
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.analytics.FirebaseAnalytics
import com.ortiz.touch.TouchImageView

import app.language.ScreenUtils

import app.download.FileNameSanitizer
import app.download.HtmlUtils
import app.download.WallpaperSaver

import java.io.File

import javax.inject.Inject

import app.journal.ArchiveRepository

import kotlinx.coroutines.launch

import media.MediaActivity

import org.torvitia.generic.AndroidUtils
import org.torvitia.generic.Device
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.EntryPoint
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.error.NoSuchExtraException
import org.torvitia.lifeline.ui.archive.ArchiveActivity
import org.torvitia.lifeline.ui.main.MainActivity

class ImageActivity : MediaActivity() {
    private lateinit var viewModel: ImageViewModel
    private lateinit var imageView: TouchImageView
    /**
     * Stays -1 until the "pageid" extra is read; trackPublicationOpen sends stats only when it is
     * above 0.
     */
    private var pageId: Int = -1
    private var publication: Publication? = null
    /**
     * Stays -1 unless the publication has a positive masterpageid; getMasterPageId hands it to the
     * base class.
     */
    private var masterPageId: Int = -1

    /**
     * Single slot holding the HTML built from the first content block, set only in the "other"
     * category.
     */
    private val contentText = arrayOfNulls<String>(1)

    /**
     * On API 33+ only READ_MEDIA_IMAGES is asked for; older versions ask for both external storage
     * permissions. Every entry must be granted before a save runs directly.
     */
    private val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * Assigned at the end of onCreate; its callback saves only if every requested permission comes
     * back granted.
     */
    lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Used after a successful save to mark the publication as downloaded.
     */
    @Inject
    lateinit var archiveRepository: ArchiveRepository

    /**
     * Glide delivers the decoded image here and it is set on the zoomable view. onLoadCleared is
     * empty, so the view keeps its last drawable when Glide clears the request.
     */
    private val drawableTarget = object : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            imageView.setImageDrawable(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
    }

    override fun getMediaContainer(): View? = findViewById(R.id.mediaImageContainer)

    /**
     * Only the presence of the "launchedFromArchives" extra matters, not its value. When present,
     * the archive data source is read; otherwise the publication repository is read.
     */
    override fun loadPublication(pageId: Int): Publication? =
        if (intent?.hasExtra("launchedFromArchives") == true) {
            viewModel.archiveDataSource.getPublication(pageId)
        } else {
            viewModel.publicationRepository.getPublication(pageId)
        }

    override fun getMasterPageId(): Int = masterPageId

    /**
     * False with no intent or when opened from a collection; otherwise both inherited checks must
     * pass.
     */
    override fun isWallpaperAvailable(): Boolean {
        return intent != null &&
                !intent.hasExtra("launchedFromCollection") &&
                isFeatureEnabled() &&
                isMediaAvailable()
    }

    /**
     * Stats go out only with a positive page id and a known referer. The values are copied to
     * locals first, so the coroutine in applicationScope sends what held at call time. Any other
     * case logs "invalid_data_for_stats" with the raw values, for example pageId -1.
     */
    override fun trackPublicationOpen() {
        if (pageId > 0 && refererSource != EntryPoint.UNKNOWN) {
            val sid = pageId
            val ref = refererSource
            val time = startTime
            viewModel.applicationScope.launch {
                viewModel.statsInteractor.sendStats(sid, ref, null, time)
            }
        } else {
            val params = Bundle()
            params.putInt("pageId", pageId)
            params.putInt("refererSourceId", refererSource.value)
            params.putString("page", "ImageActivity")
            FirebaseAnalytics.getInstance(this).logEvent("invalid_data_for_stats", params)
        }
    }

    /**
     * Suppresses the RTL lint warning for the hard-coded Gravity.LEFT used on the description.
     */
    @SuppressLint("RtlHardcoded")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        viewModel = ViewModelProvider(this).get(ImageViewModel::class.java)
        imageView = findViewById(R.id.mediaImage)!!
        val titleTextView = findViewById<TextView>(R.id.imageTitleTextView)
        val headerAsAppLogo = findViewById<ImageView?>(R.id.dialog_title)
        headerAsAppLogo?.let {
            Glide.with(this).load(R.drawable.header_logo_no_lines).into(it)
        }
        // The !! throws if the layout has no title view.
        titleTextView!!.typeface = FontLoader.load(this, "LibreFranklin-Thin")

        var error = false

        try {
            val key = "pageid"
            // getIntExtra alone would quietly return -1, so a missing extra is turned into an
            // exception to set the error flag.
            if (!intent.hasExtra(key)) throw NoSuchExtraException("$key does not exist")
            pageId = intent.getIntExtra(key, -1)
        } catch (e: NoSuchExtraException) {
            error = true
        }

        if (error) {
            // Just navigate back to the caller
            navigateBack()
        }

        // load the publication for the page id from the intent
        publication = loadPublication(pageId)
        // With no publication, a generic error toast is shown and onCreate leaves before any save
        // button or the permission launcher is set up.
        if (publication == null) {
            Toast.makeText(this, getString(R.string.unknown_error_message), Toast.LENGTH_LONG).show()
            navigateBack()
            return
        }
        // The wallpaper category sets the inherited isWallpaper flag.
        val category = ContentCategory.forCode(publication!!.categoryid)
        if (category == ContentCategory.otherWallpaper) {
            isWallpaper = true
        }

        // Only a positive masterpageid counts. It is tracked as an article entry and stored for
        // getMasterPageId.
        if (publication!!.masterpageid > 0) {
            viewModel.statsInteractor.trackArticleEntry(publication!!.masterpageid)
            masterPageId = publication!!.masterpageid
        }

        val options = RequestOptions()

        // Falls back to an empty string when there is no detail URL; the cache lookup uses the
        // same string.
        var imageURL = publication?.detailImageUrl ?: ""
        val cachedMediaFile = viewModel.mediaCacheRetriever.getEntry(imageURL)

        // The name is built in the same way as in saveWallpaper, title then day then month. For
        // example "Sunrise - 5 - 3.jpg" before sanitizing, so a wallpaper saved earlier can be
        // found here.
        val sanitizedFilename = FileNameSanitizer.Sanitizer.sanitize(publication!!.title + " - " + publication!!.publishDateTime.dayOfMonth + " - " + publication!!.publishDateTime.monthOfYear + ".jpg")
        val isWritePermissionGranted = requiredPermissions.all {
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }
        // The app-private files directory is used when Device.isAgapaoGeneric is true and
        // Device.isVantronTablet is false; otherwise the public Pictures directory is used. Either
        // folder is created if missing.
        val file = (if (Device.isAgapaoGeneric() && !Device.isVantronTablet()) {
            File(filesDir, "Lifeline Wallpaper").also {
                if (!it.exists()) it.mkdirs()
            }
        } else File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Lifeline Wallpaper").also {
            if (!it.exists()) it.mkdirs()
        })

        val downloadFile = File(file, sanitizedFilename)

        val fileExists = downloadFile.exists()

        // A cached copy always wins. The saved wallpaper file is used only offline, when launched
        // from the archives, and with storage permission granted; otherwise the remote URL is
        // loaded.
        if (cachedMediaFile != null && cachedMediaFile.exists) {
            // The local cache path replaces the URL, so Glide reads the file from disk.
            imageURL = cachedMediaFile.file.absolutePath
        } else if (!AndroidUtils.isNetworkAvailable(this) && intent?.hasExtra("launchedFromArchives") == true &&
            fileExists &&
            isWritePermissionGranted) {
            imageURL = downloadFile.absolutePath
        }
        // DiskCacheStrategy.ALL keeps both the source and the transformed image in Glide's disk
        // cache.
        Glide.with(this)
            .load(imageURL)
            .apply(options.diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(drawableTarget)

        when (category) {
            ContentCategory.other -> {
                // An "other" image needs at least one content block for its description, or the
                // screen is left with an error toast.
                if (publication!!.contents == null || publication!!.contents.size == 0) {
                    Toast.makeText(this, getString(R.string.unknown_error_message), Toast.LENGTH_LONG).show()
                    navigateBack()
                    return
                }
                contentText[0] = HtmlUtils.htmlFromText(publication!!.contents[0].textContents)
                var descriptionValid = false
                if (publication!!.contents.size > 0) {
                    // Trimming drops every character up to and including a space, control
                    // characters included. Text of " \n" trims to length 0, so the description
                    // stays hidden.
                    if (publication!!.contents[0].textContents.trim { it <= ' ' }.length != 0) {
                        descriptionValid = true
                    }
                }

                if (descriptionValid) {
                    titleTextView!!.gravity = Gravity.LEFT
                    titleTextView!!.text = HtmlUtils.htmlFromText(publication!!.contents[0].textContents)
                    AndroidUtils.fadeInView(titleTextView, 300)
                }
                // CENTER_INSIDE shows the whole image, letterboxed inside a screen-sized view.
                imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                val screenWidth = ScreenUtils.getScreenWidth()
                val screenHeight = ScreenUtils.getScreenHeight()
                imageView.layoutParams.width = screenWidth
                imageView.layoutParams.height = screenHeight
                imageView.postDelayed({
                    // Keep the description drawn above the image once layout has settled
                    titleTextView!!.bringToFront()
                    imageView.requestLayout()
                }, 100)
                imageView.adjustViewBounds = true
                // This local shadows the imageView field; from here to the end of the branch the
                // name refers to the save button.
                val imageView = findViewById<ImageView>(R.id.saveWallpaperImage)
                AndroidUtils.fadeInView(findViewById(R.id.optionsMenu), 300)
                imageView!!.setOnClickListener { checkStoragePermissionAndSave() }
                // The cast assumes the save button sits in a RelativeLayout and throws otherwise.
                // The rule pins the button to the right edge.
                val params = imageView!!.layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
                imageView!!.layoutParams = params
                val paramBundle = Bundle()
                paramBundle.putString("type", "other image")
                FirebaseAnalytics.getInstance(this).logEvent("open_publication", paramBundle)
            }
            ContentCategory.otherWallpaper -> {
                // Wallpapers show no description. CENTER_CROP fills the whole screen and crops any
                // overflow.
                titleTextView!!.visibility = View.GONE
                val saveButton = findViewById<ImageView>(R.id.saveWallpaperImage)
                saveButton!!.setOnClickListener { checkStoragePermissionAndSave() }
                val screenWidth = ScreenUtils.getScreenWidth()
                val screenHeight = ScreenUtils.getScreenHeight()
                imageView.layoutParams.width = screenWidth
                imageView.layoutParams.height = screenHeight
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.adjustViewBounds = true
                // Fresh FrameLayout params replace the ones sized above, so the view gets
                // screen-sized dimensions and zero margins.
                val imageParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                imageParams.setMargins(0, 0, 0, 0)
                imageParams.width = ScreenUtils.getScreenWidth()
                imageParams.height = ScreenUtils.getScreenHeight()
                imageParams.bottomMargin = 0
                imageView.layoutParams = imageParams
                imageView.setBackgroundResource(android.R.color.transparent)
                AndroidUtils.fadeInView(findViewById(R.id.optionsMenu), 300)
                val paramBundle = Bundle()
                paramBundle.putString("type", "other wallpaper")
                FirebaseAnalytics.getInstance(this).logEvent("open_publication", paramBundle)
            }
            else -> {}
        }
        // Registered after every early return, so each path that sets a save button listener has
        // also registered the launcher before any click.
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                var isGranted = true
                for (entry in it.entries) {
                    if (!entry.value) isGranted = false
                }
                if (isGranted) {
                    saveWallpaper()
                }
            }
    }

    /**
     * The file comes from wallpaperDownloadUrl, not the detail image URL. It uses the same
     * sanitized name as onCreate. Toasts go through handler, while the download runs in
     * WallpaperSaver on a background thread.
     */
    fun saveWallpaper() {
        handler.post {
            vgrDefaultToast(getString(R.string.preparing_for_share_message), this).show()
        }
        val sFile = publication!!.wallpaperDownloadUrl
        val sName = publication!!.title + " - " + publication!!.publishDateTime.dayOfMonth + " - " + publication!!.publishDateTime.monthOfYear + ".jpg"
        val fileName = FileNameSanitizer.Sanitizer.sanitize(sName)

        AndroidUtils.performOnBackgroundThread(
            WallpaperSaver(
                VgrApp.getVgrAppContext(),
                fileName,
                sFile,
                this,
                { isSuccess ->
                    val message = if (isSuccess) {
                        getString(R.string.wallpaper_exported_confirmation_message)
                    } else {
                        getString(R.string.unknown_error_occurred_while_saving_wallpaper)
                    }
                    handler.post {
                        vgrDefaultToast(message, this).show()
                    }
                    // Only a successful save marks the page as downloaded in the archive
                    // repository.
                    if (isSuccess) {
                        archiveRepository.markDownloaded(publication!!.pageid)
                    }
                }
            )
        )
    }

    /**
     * Starts a new ArchiveActivity or MainActivity, picked by the "launchedFromArchives" extra,
     * and finishes this one with a fade.
     */
    fun navigateBack() {
        val target = if (intent != null &&
            intent.hasExtra("launchedFromArchives")
        ) {
            ArchiveActivity::class.java
        } else MainActivity::class.java
        startActivity(Intent(this, target))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }


    /**
     * If every permission is granted, the save starts at once. Otherwise the rationale check
     * decides between an explanatory dialog and a direct permission request; both paths end in
     * requestPermissionLauncher.
     */
    fun checkStoragePermissionAndSave() {
        val isGranted = requiredPermissions.all {
            ContextCompat.checkSelfPermission(
                this,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (isGranted) {
            saveWallpaper()
        } else {
            // Only one permission is checked for a rationale, and versions below N never show one.
            val showSettings = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Check a single permission for Android 13+
                    shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)
                } else {
                    // Check a single permission for Android 7 - 12
                    shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            } else false
            if (showSettings) {
                val action = {
                    requestPermissionLauncher.launch(requiredPermissions)
                }
                // Explain why the storage permission is needed before asking again
                val builder =
                    AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)
                builder.setCancelable(false)
                val reason =
                    "The Storage permission allows Lifeline to save wallpapers to your device.\n\n" +
                            "Please click Allow to start using this feature."
                builder.setMessage(reason)
                // The empty listener only creates the button. The real listener is attached after
                // show(), because getButton returns the button only once the dialog is shown.
                builder.setPositiveButton(R.string.button_allow) { _, _ -> }
                val dialog = builder.create()
                dialog.show()
                // Replacing the button's click listener stops the dialog from closing by itself,
                // so it is dismissed here after the request is launched.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    action()
                    dialog.dismiss()
                }
            } else {
                requestPermissionLauncher.launch(requiredPermissions)
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
