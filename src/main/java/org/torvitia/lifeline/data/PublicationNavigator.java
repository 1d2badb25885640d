/*
 * Opens the screen that shows a publication. It picks the activity from the publication's category
 * id and passes either the page id or the collection id, plus the referring source id, as intent
 * extras. openPublication decides the target and launchActivity builds and starts the intent. Both
 * need the context to be an Activity, because they cast it and set a fade transition, and both
 * flag launches made from the archive or collection screens. A null publication leads to the main
 * screen.
 */
package org.torvitia.lifeline.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.ui.activities.AdaptiveVideoPlayerActivity;
import org.torvitia.lifeline.ui.activities.AudioPlayerActivity;
import org.torvitia.lifeline.ui.activities.GoodNewsActivity;
import org.torvitia.lifeline.ui.activities.MessagesOtdActivity;
import org.torvitia.lifeline.ui.archive.ArchiveActivity;
import org.torvitia.lifeline.ui.collection.CollectionActivity;
import org.torvitia.lifeline.ui.image.ImageActivity;
import org.torvitia.lifeline.ui.main.MainActivity;
import org.torvitia.lifeline.ui.qotd.QotdActivity;

public final class PublicationNavigator {

    public static void openPublication(
            Context context,
            Publication publication,
            int refSourceId
    ) {
        // A null publication opens MainActivity with only the referrer id and no page id.
        if (publication == null) {
            Activity activity = (Activity) context;
            Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
            intent.putExtra("refererSourceId", refSourceId);
            if (activity instanceof ArchiveActivity) {
                intent.putExtra("launchedFromArchives", true);
            }
            if (activity instanceof CollectionActivity) {
                intent.putExtra("launchedFromCollection", true);
            }
            context.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return;
        }

        // Unknown category ids become goodNews here, so such a publication opens GoodNewsActivity.
        LifeLineType type = ContentCategory.toLifeLineType(publication.getCategoryid());

        // The item itself opens when it is not a collection and either belongs to no collection
        // (collection item 0) or is already being opened from CollectionActivity; otherwise the
        // collection opens. Example: an audio post with collection item 7 opened from the archive
        // opens collection 7, while the same post opened inside CollectionActivity opens
        // AudioPlayerActivity.
        if (type != LifeLineType.collection && (publication.getCollectionItem() == 0 || context instanceof CollectionActivity)) {
            // At most one of these checks can match, since type holds a single value.
            if (type == LifeLineType.goodNews) {
                launchActivity(context, GoodNewsActivity.class, publication.getPageid(), refSourceId);
            }
            if (type == LifeLineType.qotd) {
                launchActivity(context, QotdActivity.class, publication.getPageid(), refSourceId);
            }
            if (type == LifeLineType.audio) {
                launchActivity(context, AudioPlayerActivity.class, publication.getPageid(), refSourceId);
            }
            if (type == LifeLineType.video) {
                launchActivity(context, AdaptiveVideoPlayerActivity.class, publication.getPageid(), refSourceId);
            }
            // The other and twentyFourType groups are mapped back to their exact category because
            // members of one group need different screens. Podcast needs no such step, since it
            // plays in the same player as audio.
            if (type == LifeLineType.other) {
                if (ContentCategory.forCode(publication.getCategoryid()) == ContentCategory.other) {
                    launchActivity(context, ImageActivity.class, publication.getPageid(), refSourceId);
                }
                if (ContentCategory.forCode(publication.getCategoryid()) == ContentCategory.otherWallpaper) {
                    launchActivity(context, ImageActivity.class, publication.getPageid(), refSourceId);
                }
                if (ContentCategory.forCode(publication.getCategoryid()) == ContentCategory.otherTapeHistory) {
                    launchActivity(context, MessagesOtdActivity.class, publication.getPageid(), refSourceId);
                }
            }
            if (type == LifeLineType.twentyFourType) {
                if (ContentCategory.forCode(publication.getCategoryid()) == ContentCategory.twentyFourHourImage) {
                    launchActivity(context, ImageActivity.class, publication.getPageid(), refSourceId);
                }
                if (ContentCategory.forCode(publication.getCategoryid()) == ContentCategory.twentyFourHourAudio) {
                    launchActivity(context, AudioPlayerActivity.class, publication.getPageid(), refSourceId);
                }
                if (ContentCategory.forCode(publication.getCategoryid()) == ContentCategory.twentyFourHourVideo) {
                    launchActivity(context, AdaptiveVideoPlayerActivity.class, publication.getPageid(), refSourceId);
                }
            }
        } else {
            // Passes the collection item, not the page id, so CollectionActivity receives the id
            // of the containing collection.
            launchActivity(context, CollectionActivity.class, publication.getCollectionItem(), refSourceId);
        }
    }

    /**
     * The id always goes under the pageid extra, even when it is a collection id. The context must
     * be an Activity, or the cast throws ClassCastException.
     */
    public static void launchActivity(Context context, Class clazz, int id, int refererSourceId) {
        Activity activity = (Activity) context;
        Intent intent = new Intent(context.getApplicationContext(), clazz);
        intent.putExtra("pageid", id);
        intent.putExtra("refererSourceId", refererSourceId);

        if (activity instanceof ArchiveActivity) {
            intent.putExtra("launchedFromArchives", true);
        }
        if (activity instanceof CollectionActivity) {
            intent.putExtra("launchedFromCollection", true);
        }

        context.startActivity(intent);
        // Must follow startActivity so that the fade replaces the default transition for this
        // launch.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
