// Stand-in written for this project: replaces Fetch2's Request (not served by the registry).
package com.tonyodev.fetch2;

import java.util.Objects;

/** One file to download: from url into file; its id follows from both. */
public class Request {
    private final String url;
    private final String file;
    private final int id;
    private int groupId;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        this.id = 31 * Objects.hashCode(url) + Objects.hashCode(file);
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
