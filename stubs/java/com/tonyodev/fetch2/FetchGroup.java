// Stand-in written for this project: replaces Fetch2's FetchGroup (not served by the registry).
package com.tonyodev.fetch2;

import java.util.List;

/** The downloads that share a group id. */
public interface FetchGroup {
    int getId();

    List<Download> getDownloads();

    /** Mean percent done of the group's downloads. */
    int getGroupDownloadProgress();

    FetchGroup addFetchGroupObservers(FetchGroupObserver... observers);

    FetchGroup removeFetchGroupObservers(FetchGroupObserver... observers);
}
