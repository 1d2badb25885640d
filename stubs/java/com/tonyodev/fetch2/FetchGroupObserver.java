// Stand-in written for this project: replaces Fetch2's FetchGroupObserver (not served by the registry).
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Reason;

import java.util.List;

/** Told of each change of a download of a group, with all the group's downloads. */
public interface FetchGroupObserver extends FetchObserver<List<Download>> {
    void onChanged(List<Download> data, Download triggerDownload, Reason reason);
}
