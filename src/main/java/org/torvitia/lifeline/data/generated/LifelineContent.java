package org.torvitia.lifeline.data.generated;

import android.os.Parcel;
import android.os.Parcelable;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Lifeline content lists
 */
public class LifelineContent implements Serializable, Parcelable
{
    private static final long serialVersionUID = -1340684557001287866L;
    @SerializedName("publications") @Expose /** All publications */
    private List<Publication> publications = null;
    @SerializedName("qotd") @Expose /** Quote of the day */
    private List<Publication> qotd = null;
    @SerializedName("archive_content") @Expose
    private List<Publication> archiveContent = null;
    @SerializedName("goodnews") @Expose /** Good news */
    private List<Publication> goodnews = null;
    @SerializedName("onthisday") @Expose /** Messages on this day in history */
    private List<Publication> onthisday = null;
    @SerializedName("collections") @Expose /** Parent collection publication pages */
    private List<Collection> collections = null;

    /**
     * Cache for getPublicationsList; it is built once and is not rebuilt when the setters replace
     * the underlying lists.
     */
    private List<Publication> allpublications = null;
    /**
     * Filled only by refreshPublicationsFilter; stays null until getFilteredPublications or
     * refreshPublicationsFilter is called.
     */
    private Map<Integer, Publication> pageIdPubMap;

    public static final Creator<LifelineContent> CREATOR = new Creator<LifelineContent>()
    {
        @Override
        public LifelineContent createFromParcel(Parcel in) {
        return new LifelineContent(in);
        }

        @Override
        public LifelineContent[] newArray(int size) {
        return new LifelineContent[size];
        }
    };

    /**
     * Lists are read in the order writeToParcel writes them, so archiveContent comes after
     * onthisday even though it is declared earlier. The caches are not written and start null on
     * the copy.
     */
    public LifelineContent(Parcel in)
    {
        this.publications = in.readArrayList(Publication.class.getClassLoader());
        this.qotd = in.readArrayList(Publication.class.getClassLoader());
        this.goodnews = in.readArrayList(Publication.class.getClassLoader());
        this.onthisday = in.readArrayList(Publication.class.getClassLoader());
        this.archiveContent = in.readArrayList(Publication.class.getClassLoader());
        this.collections = in.readArrayList(Collection.class.getClassLoader());
    }

    public LifelineContent() {
    }

    @Override
    public int describeContents()
    { return 0; }

    /**
     * Return the main publications together with the on-this-day publications. May return more than single instance of a publication.
     * If a single reference is preferred see {@link #getFilteredPublications()}
     *
     * @return
     *     Combined publication list, built on the first call
     **/
    public List<Publication> getPublicationsList() {

        // publications and onthisday are each added only when non-null.
        if(allpublications == null) {
            allpublications = new ArrayList<Publication>();
            if(publications != null) {
                allpublications.addAll(publications);
            }
            if(onthisday != null) {
                allpublications.addAll(onthisday);
            }
        }
        return allpublications;
    }

    /**
     * Return filtered set of all Lifeline publications (q/otd, goodnews, main pubs, etc). Filtering is by PageID (see {@link Publication#getPageid()})
     * with only a single reference remaining for each Pub PageID
     *
     * @return
     *     Single instance of all publications
     **/
    public List<Publication> getFilteredPublications()
    {
        if(pageIdPubMap == null) {
            refreshPublicationsFilter();
        }
        // Returns a new list each time, so callers can change it without touching the index; the
        // order follows the HashMap, not the source lists.
        return new ArrayList<Publication>(pageIdPubMap.values());
    }

    /**
     * Rebuild the PageID lookup and link collections to their child publications
     */
    public void refreshPublicationsFilter()
    {
        if(pageIdPubMap == null) {
            pageIdPubMap = new HashMap<Integer, Publication>();
        } else {
            pageIdPubMap.clear();
        }
        // Later puts overwrite earlier ones for the same PageID. The last list that holds a page
        // wins: archiveContent, then onthisday, qotd, goodnews, main publications.
        for(Publication pub : getPublicationsList()) {
            pageIdPubMap.put(pub.getPageid(), pub);
        }
        if(goodnews != null) {
            for(Publication pub : getGoodnews()) {
                pageIdPubMap.put(pub.getPageid(), pub);
            }
        }
        if(qotd != null) {
            for(Publication pub : getQotd()) {
                pageIdPubMap.put(pub.getPageid(), pub);
            }
        }
        // onthisday is already included through getPublicationsList; putting it again makes those
        // entries win over goodnews and qotd.
        if(onthisday != null) {
            for(Publication pub : getOnthisday()) {
                pageIdPubMap.put(pub.getPageid(), pub);
            }
        }
        if(archiveContent != null)
        {
            for(Publication pub : getArchiveContent()) {
                pageIdPubMap.put(pub.getPageid(), pub);
            }
        }

        // Connect parent/child
        if(collections != null)
        {
            for(Collection cl : collections)
            {
                if(cl != null)
                {
                    if(cl.getChildren() != null)
                    {
                        // set child collection for publications
                        ArrayList<Publication> orderedChildPubLst = new ArrayList<Publication>();

                        // Children whose childid has no entry in the index are skipped, so the
                        // ordered list can be shorter than the children list.
                        for(ChildrenItem cit : cl.getChildren())
                        {
                            // get child pub
                            Publication childPub = pageIdPubMap.get(cit.getChildid());
                            if(childPub != null)
                            {
                                cit.setPublication(childPub);
                                orderedChildPubLst.add(childPub);
                                // Each matched publication points back to its collection; a
                                // publication listed under several collections keeps only the last
                                // one.
                                childPub.setCollection(cl);
                            }
                        }


                        // Sorts the child list by publish date, oldest first, before it is stored on
                        // the collection.
                        java.util.Collections.sort(orderedChildPubLst);
                        cl.setOrderedChildPublications(orderedChildPubLst);
                    }
                }
            }
        }
    }

    /**
     * Find Publication object for given Publication id
     *
     * @param pageId
     * Pub id to lookup
     *
     * @return
     * Publication if known or null
     */
    public Publication getPublicationForPageId(int pageId) {

        Publication pub = null;
        // Throws NullPointerException if the index has not been built yet through
        // refreshPublicationsFilter or getFilteredPublications.
        if(pageIdPubMap.containsKey(pageId)) {
            pub = pageIdPubMap.get(pageId);
        }
        return pub;
    }

    /**
     * 
     * @return
     *     All publications
     */
    public List<Publication> getPublications() {
        return publications;
    }

    /**
     * 
     * @param publications
     *     All publications
     */
    public void setPublications(List<Publication> publications) {
        this.publications = publications;
    }

    /**
     * 
     * @return
     *     Quote of the day
     */
    public List<Publication> getQotd() {
        return qotd;
    }

    /**
     * 
     * @param qotd
     *     Quote of the day
     */
    public void setQotd(List<Publication> qotd) {
        this.qotd = qotd;
    }

    /**
     * 
     * @return
     *     Good news
     */
    public List<Publication> getGoodnews() {
        return goodnews;
    }

    /**
     * 
     * @param goodnews
     *     Good news
     */
    public void setGoodnews(List<Publication> goodnews) {
        this.goodnews = goodnews;
    }

    /**
     * Messages on this day in history
     *
     * @return
     *     On this day
     */
    public List<Publication> getOnthisday() {

        return onthisday;
    }

    /**
     *
     * @param onthisday
     *     On this day
     */
    public void setOnthisday(List<Publication> onthisday) {
        this.onthisday = onthisday;
    }

    /**
     *
     * @return
     *     Parent collection publication pages
     */
    public List<Collection> getCollections() {
        return collections;
    }

    /**
     *
     * @param collections
     *     Parent collection publication pages
     */
    public void setCollections(List<Collection> collections) {
        this.collections = collections;
    }

    /**
     *
     * @return
     *     Archive content
     */
    public List<Publication> getArchiveContent() {
        return archiveContent;
    }

    /**
     *
     * @param archivecontent
     *     Archive content
     */
    public void setArchiveContent(List<Publication> archivecontent) {
        this.archiveContent = archivecontent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(publications);
        dest.writeList(qotd);
        dest.writeList(goodnews);
        dest.writeList(onthisday);
        dest.writeList(archiveContent);
        dest.writeList(collections);
    }
}
