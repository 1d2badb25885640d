package app.collection;

import android.view.View;

import org.torvitia.lifeline.data.generated.Publication;

/**
 * Long press on a home-screen thumbnail: marks the item seen (and its collection, for a collection
 * item), so its "new" badge goes away.
 */
public final class MediaLongClickListener implements View.OnLongClickListener {
    public final int position;
    public final Publication publication;
    public final MediaGridAdapter adapter;
    public final boolean isCollection;

    public MediaLongClickListener(int position, Publication publication, MediaGridAdapter adapter, boolean isCollection) {
        this.position = position;
        this.publication = publication;
        this.adapter = adapter;
        this.isCollection = isCollection;
    }

    @Override
    public boolean onLongClick(View view) {
        // The master page is always marked. A collection item also marks the page from
        // getCollectionItem.
        adapter.contentChecker.markPageSeen(publication.getMasterpageid());
        if (isCollection) {
            adapter.contentChecker.markPageSeen(publication.getCollectionItem());
        }
        // Only this cell is rebound, so its badge redraws. Returning true consumes the press, so
        // no click follows it.
        adapter.notifyItemChanged(position);
        return true;
    }
}
