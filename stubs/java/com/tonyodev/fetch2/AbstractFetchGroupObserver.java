// Stand-in written for this project: replaces Fetch2's AbstractFetchGroupObserver (not served by the registry).
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Reason;

import java.util.List;

/** A group observer that overrides only what it needs. */
public abstract class AbstractFetchGroupObserver implements FetchGroupObserver {
    @Override
    public void onChanged(List<Download> data, Reason reason) {
    }

    @Override
    public void onChanged(List<Download> data, Download triggerDownload, Reason reason) {
    }
}
