/*
 * Holds one content entry from the JSON feed, with its text fields, its on-this-day event and
 * message lists and its media assets. It is passed between Android components as a Parcelable or
 * Serializable. Gson fills the annotated fields, while the Parcel constructor and writeToParcel
 * mirror each other field by field. The three lists travel as typed lists rebuilt through each
 * element type's CREATOR. The list getters return an empty list in place of null, and
 * getOtdDetailImages turns photo assets into square image URLs through Asset.
 */
package org.torvitia.lifeline.data.generated;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.torvitia.lifeline.data.MediaType;

public class Content implements Serializable, android.os.Parcelable
{

    /**
     * Fixed so serialized forms stay compatible across builds of this class.
     */
    private final static long serialVersionUID = 1626860534285892574L;
    @SerializedName("tape_date")
    @Expose
    private String tapeDate;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("quote_text")
    @Expose
    private String quoteText;
    @SerializedName("scripture")
    @Expose
    private String scripture;
    @SerializedName("scripture_text")
    @Expose
    private String scriptureText;
    @SerializedName("quote_file")
    @Expose
    private String quoteFile;
    @SerializedName("text_contents")
    @Expose
    private String textContents;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("article_text")
    @Expose
    private String articleText;
    @SerializedName("content_url")
    @Expose
    private String contentUrl;
    /**
     * Integer flag from the feed; isOtdPlus treats only the value 1 as set.
     */
    @SerializedName("onthisday_plus")
    @Expose
    private int onThisDayPlus;
    @SerializedName("events_onthisday")
    @Expose
    private List<EventsOnthisday> eventsOnThisDay;
    @SerializedName("messages_onthisday")
    @Expose
    private List<MessagesOnthisday> messagesOnThisDay;
    @SerializedName("contents")
    @Expose
    private String contents;
    @SerializedName("publishdate")
    @Expose
    private String publishdate;
    @SerializedName("assets")
    @Expose
    private List<Asset> assets;
    /**
     * pageid carries no Gson annotations, unlike its neighbours, but it is still written to and
     * read from the parcel.
     */
    private int pageid;
    @SerializedName("sort_order")
    @Expose
    private int sortOrder;
    /**
     * Parcelable factory the platform looks up to rebuild Content and arrays of it from a Parcel.
     */
    public final static Parcelable.Creator<Content> CREATOR = new Creator<Content>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        public Content[] newArray(int size) {
            return (new Content[size]);
        }

    }
            ;

    public Content() {
    }

    /**
     * 
     * @param in
     */
    public Content(Parcel in) {
        // The read order must match writeToParcel exactly: ten strings, the on-this-day flag,
        // events, messages, contents, publishdate, assets, pageid, sortOrder.
        this.tapeDate = ((String) in.readValue((String.class.getClassLoader())));
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.quoteText = ((String) in.readValue((String.class.getClassLoader())));
        this.scripture = ((String) in.readValue((String.class.getClassLoader())));
        this.scriptureText = ((String) in.readValue((String.class.getClassLoader())));
        this.quoteFile = ((String) in.readValue((String.class.getClassLoader())));
        this.textContents = ((String) in.readValue((String.class.getClassLoader())));
        this.summary = ((String) in.readValue((String.class.getClassLoader())));
        this.articleText = ((String) in.readValue((String.class.getClassLoader())));
        this.contentUrl = ((String) in.readValue((String.class.getClassLoader())));
        this.onThisDayPlus = ((int) in.readValue((int.class.getClassLoader())));
        // Each typed list is read into a fresh ArrayList through the element type's CREATOR, so
        // after unparceling these three fields are never null.
        in.readTypedList(this.eventsOnThisDay = new ArrayList<EventsOnthisday>(), (EventsOnthisday.CREATOR));
        in.readTypedList(this.messagesOnThisDay = new ArrayList<MessagesOnthisday>(), (MessagesOnthisday.CREATOR));
        this.contents = ((String) in.readValue((String.class.getClassLoader())));
        this.publishdate = ((String) in.readValue((String.class.getClassLoader())));
        // Each Asset is rebuilt by Asset's own Parcel constructor, so its contentid and pageid
        // come back as 0.
        in.readTypedList(this.assets = new ArrayList<Asset>(), (Asset.CREATOR));
        this.pageid = ((int) in.readValue((int.class.getClassLoader())));
        this.sortOrder = ((int) in.readValue((int.class.getClassLoader())));
    }

    /**
     * 
     * @return
     *     The tapeDate
     */
    public String getTapeDate() {
        return tapeDate;
    }

    /**
     * 
     * @param tapeDate
     *     The tape_date
     */
    public void setTapeDate(String tapeDate) {
        this.tapeDate = tapeDate;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 
     * @return
     *     The quoteText
     */
    public String getQuoteText() {
        return quoteText;
    }

    /**
     * 
     * @param quoteText
     *     The quote_text
     */
    public void setQuoteText(String quoteText) {
        this.quoteText = quoteText;
    }

    /**
     * 
     * @return
     *     The scripture
     */
    public String getScripture() {
        return scripture;
    }

    /**
     * 
     * @param scripture
     *     The scripture
     */
    public void setScripture(String scripture) {
        this.scripture = scripture;
    }

    /**
     * 
     * @return
     *     The scriptureText
     */
    public String getScriptureText() {
        return scriptureText;
    }

    /**
     * 
     * @param scriptureText
     *     The scripture_text
     */
    public void setScriptureText(String scriptureText) {
        this.scriptureText = scriptureText;
    }

    /**
     * 
     * @return
     *     The quoteFile
     */
    public String getQuoteFile() {
        return quoteFile;
    }

    /**
     * 
     * @param quoteFile
     *     The quote_file
     */
    public void setQuoteFile(String quoteFile) {
        this.quoteFile = quoteFile;
    }

    /**
     * 
     * @return
     *     The textContents
     */
    public String getTextContents() {
        return textContents;
    }

    /**
     * 
     * @param textContents
     *     The text_contents
     */
    public void setTextContents(String textContents) {
        this.textContents = textContents;
    }

    /**
     * 
     * @return
     *     The summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * 
     * @param summary
     *     The summary
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * 
     * @return
     *     The articleText
     */
    public String getArticleText() {
        return articleText;
    }

    /**
     * 
     * @param articleText
     *     The article_text
     */
    public void setArticleText(String articleText) {
        this.articleText = articleText;
    }

    /**
     * 
     * @return
     *     The contentUrl
     */
    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * 
     * @param contentUrl
     *     The content_url
     */
    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /**
     * 
     * @return
     *     The onthisdayPlus
     */
    public int getOnThisDayPlus() {
        return onThisDayPlus;
    }

    /**
     *
     * @return Whether this content is included with onthisdayplus
     */
    public boolean isOtdPlus() {
        // Only exactly 1 counts; 0, 2 or any other value returns false.
        return onThisDayPlus==1;
    }

    /**
     * 
     * @param onThisDayPlus
     *     The onthisday_plus
     */
    public void setOnThisDayPlus(int onThisDayPlus) {
        this.onThisDayPlus = onThisDayPlus;
    }

    /**
     * 
     * @return
     *     The eventsOnthisday
     */
    public List<EventsOnthisday> getEventsOnthisday() {
        // A null list yields a new empty list on each call. Items added to that returned list are
        // not stored on this object, so use the setter to attach a list.
        return eventsOnThisDay == null ? new ArrayList<EventsOnthisday>() : eventsOnThisDay;
    }

    /**
     * 
     * @param eventsOnThisDay
     *     The events_onthisday
     */
    public void setEventsOnthisday(List<EventsOnthisday> eventsOnThisDay) {
        this.eventsOnThisDay = eventsOnThisDay;
    }

    /**
     * 
     * @return
     *     The messagesOnthisday
     */
    public List<MessagesOnthisday> getMessagesOnthisday() {
        // Same null handling as getEventsOnthisday.
        return messagesOnThisDay == null ? new ArrayList<MessagesOnthisday>() : messagesOnThisDay;
    }

    /**
     * 
     * @param messagesOnThisDay
     *     The messages_onthisday
     */
    public void setMessagesOnthisday(List<MessagesOnthisday> messagesOnThisDay) {
        this.messagesOnThisDay = messagesOnThisDay;
    }

    /**
     * 
     * @return
     *     The contents
     */
    public String getContents() {
        return contents;
    }

    /**
     * 
     * @param contents
     *     The contents
     */
    public void setContents(String contents) {
        this.contents = contents;
    }

    /**
     * 
     * @return
     *     The publishdate
     */
    public String getPublishdate() {
        return publishdate;
    }

    /**
     * 
     * @param publishdate
     *     The publishdate
     */
    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    /**
     * 
     * @return
     *     The assets
     */
    public List<Asset> getAssets() {
        // Null yields a fresh empty list, so callers can iterate without a null check.
        return assets == null ? new ArrayList<Asset>() : assets;
    }

    /**
     * 
     * @param assets
     *     The assets
     */
    public void setAssets(List<Asset> assets) {
        this.assets = assets;
    }


    /**
     * Second spelling of the messages accessor. It reads and writes the same field as
     * getMessagesOnthisday, with the same empty-list fallback.
     */
    public List<MessagesOnthisday> getMessagesOnThisDay() {
        return messagesOnThisDay == null ? new ArrayList<MessagesOnthisday>() : messagesOnThisDay;
    }

    public void setMessagesOnThisDay(List<MessagesOnthisday> messagesOnThisDay) {
        this.messagesOnThisDay = messagesOnThisDay;
    }

    /**
     * Keeps only assets whose type equals the photos media id, in asset order, and maps each to
     * its screen-fitted square image URL. No matching assets gives an empty list.
     */
    public List<String> getOtdDetailImages(){
        List<String> images = new ArrayList<>();

        if(getAssets() == null){
            return images;
        }

        for(Asset asset : getAssets()){
            // Compares the raw int type against the MediaType id, so any other asset type is
            // skipped.
            if(asset.getType() == MediaType.photos.getId()){
                images.add(asset.optimizeSquareImage());
            }
        }

        return images;
    }

    public int getPageid() {
        return pageid;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract read back by the Parcel constructor. writeTypedList needs each
     * element to be a Parcelable of the list's type.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(tapeDate);
        dest.writeValue(title);
        dest.writeValue(quoteText);
        dest.writeValue(scripture);
        dest.writeValue(scriptureText);
        dest.writeValue(quoteFile);
        dest.writeValue(textContents);
        dest.writeValue(summary);
        dest.writeValue(articleText);
        dest.writeValue(contentUrl);
        dest.writeValue(onThisDayPlus);
        dest.writeTypedList(eventsOnThisDay);
        dest.writeTypedList(messagesOnThisDay);
        dest.writeValue(contents);
        dest.writeValue(publishdate);
        dest.writeTypedList(assets);
        dest.writeValue(pageid);
        dest.writeValue(sortOrder);
    }
    
}
