/*
 * Routes a tapped collection card to a viewer. Cards in any category except audio and other open
 * through the publication navigator with the in-app entry point. Audio and other cards open a
 * full-screen image view only when they are collection items that carry an image.
 */
package org.torvitia.lifeline.ui.collection

import android.content.Intent
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.EntryPoint
import org.torvitia.lifeline.data.PublicationNavigator
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.data.generated.hasImage
import org.torvitia.lifeline.data.generated.isCollectionItem
import org.torvitia.lifeline.ui.otdimage.OTDImageActivity

class CardClickHandler(private val activity: CollectionActivity) : (Publication) -> Unit {
    override fun invoke(publication: Publication) {
        if (ContentCategory.forCode(publication.categoryid) !=
            ContentCategory.audio &&
            ContentCategory.forCode(publication.categoryid) !=
            ContentCategory.other
        ) {
            PublicationNavigator.openPublication(activity, publication,
                EntryPoint.IN_APP.value)
        } else {
            // Audio or other cards that are not collection items, or that have no image, do
            // nothing on tap.
            if (publication.isCollectionItem() && publication.hasImage()) {
                val intent = Intent(activity, OTDImageActivity::class.java)
                intent.putExtra("url", publication.detailImageUrl)
                activity.startActivity(intent)
                // The image view fades in, and the collection fades out.
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }
}
