// Stand-in written for this project: replaces Fetch2's Download (not served by the registry).
package com.tonyodev.fetch2;

/** The state of one download as last reported. */
public interface Download {
    int getId();

    String getUrl();

    String getFile();

    /** Percent done, -1 while the size is unknown. */
    int getProgress();

    Error getError();
}
