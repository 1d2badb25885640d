/*
 * Keeps the most recently loaded lifeline data, its key and a listener for changes. The fields are
 * public and set by callers, and nothing here calls the listener.
 */
package org.torvitia.lifeline.data;

import org.torvitia.lifeline.data.generated.LifelineContent;
import org.torvitia.lifeline.data.generated.LifelineData;

/**
 * Holds the current lifeline data and its listener.
 */
public final class ContentHolder {

    public LifelineData data = null;
    public String contentKey = null;
    public final ContentListener listener;

    public ContentHolder(ContentListener c) {
        listener = c;
    }

    /**
     * Returns null while no data has been set, otherwise the content unwrapped from the data.
     */
    public final LifelineContent getContent() {
        if (data == null) {
            return null;
        } else {
            return data.getData();
        }
    }

    public interface ContentListener {
        void onDataChanged();
    }
}
