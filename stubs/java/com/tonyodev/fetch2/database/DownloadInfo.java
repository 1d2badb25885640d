// Stand-in written for this project: replaces Fetch2's stored download record (not served by the registry).
package com.tonyodev.fetch2.database;

import com.tonyodev.fetch2.Error;

import java.util.Map;

/** One download as the store keeps it; filled from a Download field by field. */
public class DownloadInfo {
    public int id;
    public String namespace = "";
    public String url = "";
    public String file = "";
    public int group;
    public int priority;
    public Map<String, String> headers;
    public long downloaded;
    public long total = -1;
    public int status;
    public Error error = Error.NONE;
    public int networkType;
    public long created;
    public String tag;
    public int enqueueAction;
    public long identifier;
    public boolean downloadOnEnqueue = true;
    public Map<String, String> extras;
    public int autoRetryMaxAttempts;
    public int autoRetryAttempts;
}
