/*
 * Mutable holder that pairs a publication with its download task, its download state, and
 * completion and selection flags; the publication starts as null.
 */
package archive2;

import com.liulishuo.filedownloader.BaseDownloadTask;

import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.ui.archive.DownloadState;

public final class ArchiveItem {

    public DownloadState archiveRow;
    public BaseDownloadTask downloadTask;
    public Boolean completed;
    public Publication publication;
    public boolean selected;

    public ArchiveItem(){
        this.publication = null;
    }
}
