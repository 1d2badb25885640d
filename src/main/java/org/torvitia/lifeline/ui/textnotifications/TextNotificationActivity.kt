/*
 * A screen that lists text-only notification posts. On each onResume it launches a coroutine on
 * the main dispatcher that filters the sorted publications, marks every kept post's master page as
 * seen, and shows up to ten of them in a NotificationAdapter. The activity is its own
 * CoroutineScope, built from a Job plus a NotificationExceptionHandler, and it cancels that Job in
 * onDestroy.
 */
package org.torvitia.lifeline.ui.textnotifications

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import app.collection.NotificationAdapter
import app.content.PublicationRepoImplV2
import com.bumptech.glide.Glide
import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.ui.base.BaseActivity

class TextNotificationActivity : BaseActivity(), CoroutineScope {

    private val scope = Job()
    private val exceptionHandler = NotificationExceptionHandler()

    var viewModel: TextNotificationViewModel? = null

    var notificationList: ListView? = null

    override val coroutineContext: CoroutineContext
        get() = scope + exceptionHandler

    override fun getSwipeContainer(): View? {
        return findViewById(R.id.text_notif_container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_notifications)

        val mAnnouncementTitle = findViewById<ImageView>(R.id.dialog_title)
        notificationList = findViewById(R.id.textNotifListView)

        viewModel = ViewModelProvider(this).get(TextNotificationViewModel::class.java)

        //Load the header logo
        Glide.with(this).load(R.drawable.header_logo).into(mAnnouncementTitle!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the Job behind coroutineContext, so a coroutine from onResume that has not yet
        // run is dropped with the activity.
        scope.cancel()
    }

    override fun onResume() {
        super.onResume()
        launch(Dispatchers.Main) {

            var postList: List<Publication> =
                viewModel!!.let {
                    // The cast to PublicationRepoImplV2 throws for any other SyncCallbacks
                    // implementation, and the failure ends in exceptionHandler.
                    val all: List<Publication> = (viewModel!!.repository as PublicationRepoImplV2).getSortedPublications()
                    if (all.size > 0) {
                        // Keeps a post only if its category id equals ContentCategory.textOnly.id,
                        // it is published, and pn is neither null nor empty. The pn check runs
                        // only after the first two tests pass.
                        all.filter {
                            val matchedById = it.categoryid == ContentCategory.textOnly.id
                            var isValid = matchedById && it.isPublished
                            if (isValid) isValid = !it.pn.isNullOrEmpty()
                            isValid
                        }.map {
                            // map runs over the whole filtered list, so every kept post is marked
                            // seen, not only the ones shown. With 25 matches, all 25 master pages
                            // are marked but only 10 are listed.
                            viewModel!!.pageRepository.markPageSeen(it.masterpageid) //mark seen.
                            it
                        }
                    } else emptyList()
                }

            this@TextNotificationActivity.apply {
                // With no matching posts the adapter is left as it was, so the list keeps whatever
                // an earlier resume set, or stays empty the first time the screen is shown.
                if (postList.isNotEmpty()) {
                    val adapter =
                        this@TextNotificationActivity.let {
                            val a = NotificationAdapter(this)

                            //Add text notifications
                            val listCount = min(postList.size, 10)

                            // listCount is capped at 10, so 4 posts add 4 rows, while 30 posts add
                            // only the first 10 in sorted order.
                            for (i in 0 until listCount) {
                                a.add(postList[i])
                            }

                            a
                        }

                    notificationList!!.adapter = adapter
                }
            }
        }
    }

}
