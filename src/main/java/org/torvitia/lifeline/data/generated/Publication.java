/*
 * Holds one published content item as read from JSON by Gson and as written to and read from an
 * Android Parcel, and derives from it the image and media URLs, time window and validity that
 * callers need. The date strings are parsed on first demand into cached Joda DateTime values, in
 * New York or device time depending on uselocaltime, and the ordering, publish window and same-day
 * checks all go through those cached values. isPublished chains isValidPublication, the publish
 * status and isBetweenPublishAndExpireDates, and qotd items replace the window with a day
 * comparison in New York time. The media helpers scan the asset list and pick the first or the
 * last asset by its type and its "thumbnail" tag, returning an empty string or null when nothing
 * matches.
 */
package org.torvitia.lifeline.data.generated;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.torvitia.lifeline.data.ContentCategory;
import org.torvitia.lifeline.data.LifeLineType;
import org.torvitia.lifeline.data.MediaType;
import org.torvitia.lifeline.data.PublicationStatus;

import app.download.DateTimeFormatHelper;

public class Publication implements Parcelable, Comparable<Publication> {

    @SerializedName("pageid")
    @Expose
    private int pageid;
    @SerializedName("master_pageid")
    @Expose
    private int masterpageid;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("publishdate")
    @Expose
    private String publishdate;
    @SerializedName("expiredate")
    @Expose
    private String expiredate;
    @SerializedName("categoryid")
    @Expose
    private int categoryid;
    /**
     * Kept as a string and never read by the category checks here; only the int categoryid drives
     * them.
     */
    @SerializedName("content_categoryid")
    @Expose
    private String contentCategoryId;
    @SerializedName("lifeline_type")
    @Expose
    private int lifelineTypeId;
    /**
     * 0 means the date strings are New York time and any other value means device local time when
     * parsing, though isBetweenPublishAndExpireDates tests for exactly 1.
     */
    @SerializedName("uselocaltime")
    @Expose
    private int uselocaltime;
    /**
     * Stays 0 when the JSON omits the key, because Gson builds the object through the no-argument
     * constructor, so this initializer runs.
     */
    @SerializedName("collection_item")
    @Expose
    private int collectionItem = 0;
    @SerializedName("publishstatus")
    @Expose
    private int publishstatus;

    /**
     * Left null when the JSON omits the key; getContents, getAssets and getPn hide that by
     * returning an empty list.
     */
    @SerializedName("contents")
    @Expose
    private List<Content> contents = null;

    @SerializedName("assets")
    @Expose
    private List<Asset> assets = null;

    @SerializedName("pn")
    @Expose
    private List<Pn> pn = null;

    /**
     * Parsed forms of publishdate and expiredate, filled lazily by their getters. They are in
     * neither the JSON nor the Parcel, so an unparceled object parses again on first use.
     */
    private DateTime publishDateTime;
    private DateTime expireDateTime;

    /**
     * Local state only: not mapped from the JSON, but carried through the Parcel as 1 or 0.
     */
    private boolean isRead;
    private boolean isArchived;

    /**
     * Attached only through setCollection and not written to the Parcel, so it is null after
     * unparceling until set again.
     */
    private Collection mCollection = null;

    /**
     * Written to the Parcel but not mapped from the JSON.
     */
    private String languageIso;

    /**
     * The first asset tagged "thumbnail" wins and is turned into its banner-sized thumbnail URL;
     * with no such asset the result is an empty string.
     */
    public String get24HourThumbnail() {
        String thumbnail = "";
        if (getAssets() != null) {
            for (Asset asset : getAssets()) {
                if (asset.getMultimediatags() != null && asset.getMultimediatags().contains("thumbnail")) {
                    thumbnail = asset.optimizedBannerThumb();
                    break;
                }
            }
        }
        return thumbnail;
    }

    /**
     * Return the last non-thumbnail asset or null
     */
    public Asset getAssetMedia() {
        Asset asset = null;
        if (getAssets() != null) {
            for (Asset item : getAssets()) {
                // There is no break, so the loop runs to the end and a later non-thumbnail asset
                // replaces an earlier one.
                if (!item.getMultimediatags().contains("thumbnail")) {
                    asset = item;
                }
            }
        }
        return asset;
    }

    /**
     * Never returns null: for a null field it returns a fresh empty list, so adding to that list
     * does not change this object.
     */
    public List<Asset> getAssets() {
        if (assets == null) {
            return new ArrayList<>();
        }
        return assets;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public Collection getCollection() {
        return mCollection;
    }

    public int getCollectionItem() {
        return collectionItem;
    }

    /**
     * Return the collections thumbnail image string
     */
    public String getCollectionThumbnail() {
        String thumbnail = "";
        // Same choice as getThumbnail, but over the attached collection's assets: an audio
        // lifeline type gets the square thumbnail and any other type the video one. The result is
        // empty when no collection is set.
        if (getCollection() != null && getCollection().getAssets() != null) {
            for (Asset asset : getCollection().getAssets()) {
                if (asset.getMultimediatags() != null && asset.getMultimediatags().contains("thumbnail")) {
                    thumbnail = (getLifelineTypeId() == LifeLineType.audio.getId())
                            ? asset.optimizeSquareImageThumb() : asset.optimizeVideoImageThumb();
                    break;
                }
            }
        }
        return thumbnail;
    }

    public String getContentCategoryId() {
        return contentCategoryId;
    }

    public List<Content> getContents() {
        if (contents == null) {
            return new ArrayList<>();
        }
        return contents;
    }

    public String getDetailImageUrl() {
        String image = "";
        if (getAssets() != null) {
            for (Asset asset : getAssets()) {
                // Takes the first photo asset not tagged thumbnail; the wallpaper category gets
                // the wallpaper-sized URL and every other category the square one.
                if (asset.getType() == MediaType.photos.getId()
                        && !asset.getMultimediatags().contains("thumbnail")) {
                    image = ContentCategory.forCode(getCategoryid()) == ContentCategory.otherWallpaper
                            ? asset.optimizedWallpaper() : asset.optimizeSquareImage();
                    break;
                }
            }
        }
        return image;
    }

    public String getDetailSquareImageUrl(int imageSize) {
        String image = "";
        if (getAssets() != null) {
            for (Asset asset : getAssets()) {
                // Unlike getDetailImageUrl, a photo tagged thumbnail is not skipped; the first
                // photo asset is used at the requested size.
                if (asset.getType() == MediaType.photos.getId()) {
                    image = asset.optimizeAudioSquareImage(imageSize);
                    break;
                }
            }
        }
        return image;
    }

    public DateTime getExpireDateTime() {
        // Cached only once parsing gives a non-null value; a null result leaves the field null, so
        // each later call parses again.
        if (expireDateTime == null) {
            if (uselocaltime == 0) { //New York, Eastern time
                expireDateTime = DateTimeFormatHelper.getInstance().parseNewYork(expiredate);
            } else {
                //the device's local time
                expireDateTime = DateTimeFormatHelper.getInstance().parseLocal(expiredate);
            }
        }
        return expireDateTime;
    }

    public String getExpiredate() {
        return expiredate;
    }

    public String getFullBlurredPhotoUrl() {
        String image = "";
        if (getAssets() != null) {
            for (Asset asset : getAssets()) {
                // Uses the first photo asset's blurred full-screen variant, or an empty string
                // when there is no photo.
                if (asset.getType() == MediaType.photos.getId()) {
                    image = asset.optimizedImageBlurredFullScreen();
                    break;
                }
            }
        }
        return image;
    }

    public String getFullSizeThumbnail() {
        String thumbnail = "";
        if (getAssets() != null) {
            for (Asset asset : getAssets()) {
                if (asset.getMultimediatags() != null && asset.getMultimediatags().contains("thumbnail")) {
                    thumbnail = (getLifelineTypeId() == LifeLineType.audio.getId())
                            ? asset.optimizeSquareImage() : asset.optimizeSquareImage();
                    break;
                }
            }
        }
        return thumbnail;
    }

    public String getLanguageIso() {
        return languageIso;
    }

    public int getLifelineTypeId() {
        return lifelineTypeId;
    }

    public int getMasterpageid() {
        return masterpageid;
    }

    public String getMediaUrlViaCategory() {
        // Tape-history items take the first detail image of the first content that has any, or
        // null. Every other category asks the last non-thumbnail asset for its URL for this
        // category, or returns null when there is no such asset.
        if (getCategoryid() == ContentCategory.otherTapeHistory.getId()) {
            List<Content> contents = getContents();
            if (contents != null && contents.size() > 0) {
                for (int i = 0; i < contents.size(); i++) {
                    List<String> images = contents.get(i).getOtdDetailImages();
                    if (images != null && images.size() > 0) {
                        return images.get(0);
                    }
                }
            }
            return null;
        } else {
            Asset asset = getAssetMedia();
            if (asset != null) {
                return asset.getMediaUrlViaCategory(getCategoryid());
            } else {
                return null;
            }
        }
    }

    public int getPageid() {
        return pageid;
    }

    public List<Pn> getPn() {
        if (pn == null) {
            return new ArrayList<>();
        }
        return pn;
    }

    /** The natural order: the latest published first. */
    @Override
    public int compareTo(Publication other) {
        // The operands are swapped so later dates sort first: with A published at 10:00 and B at
        // 12:00, A.compareTo(B) is positive and B comes before A. Both publications need a
        // parseable publish date.
        return other.getPublishDateTime().compareTo(getPublishDateTime());
    }

    public DateTime getPublishDateTime() {
        // qotd category items are read as device local time whatever uselocaltime says; other
        // items follow uselocaltime, with 0 meaning New York.
        if (publishDateTime == null) {
            if (categoryid == ContentCategory.qotd.getId()) {
                publishDateTime = DateTimeFormatHelper.getInstance().parseLocal(publishdate);
            } else if (uselocaltime == 0) { //New York, Eastern time
                publishDateTime = DateTimeFormatHelper.getInstance().parseNewYork(publishdate);
            } else { //local device time
                publishDateTime = DateTimeFormatHelper.getInstance().parseLocal(publishdate);
            }
        }
        return publishDateTime;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public int getPublishstatus() {
        return publishstatus;
    }

    public String getThumbnail() {
        String thumbnail = "";
        if (getAssets() != null) {
            for (Asset asset : getAssets()) {
                if (asset.getMultimediatags() != null
                        && asset.getMultimediatags().contains("thumbnail")) {
                    thumbnail = (getLifelineTypeId() == LifeLineType.audio.getId())
                            ? asset.optimizeSquareImageThumb() : asset.optimizeVideoImageThumb();
                    break;
                }
            }
        }
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public int getUselocaltime() {
        return uselocaltime;
    }

    public boolean hasPublicationBeenPublishedSinceTimestamp(long timestamp) {
        // Strictly later: a publish time equal to timestamp, both in epoch milliseconds, gives
        // false.
        return getPublishDateTime().getMillis() > timestamp;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public Boolean isAudioType() {
        return getCategoryid() == ContentCategory.audio.getId()
                || getCategoryid() == ContentCategory.podcast.getId()
                || getCategoryid() == ContentCategory.twentyFourHourAudio.getId();
    }

    public Boolean isOtdType() {
        return getCategoryid() == ContentCategory.otherTapeHistory.getId();
    }

    public Boolean isOtherType() {
        return getCategoryid() == ContentCategory.other.getId()
                || getCategoryid() == ContentCategory.otherWallpaper.getId()
                || getCategoryid() == ContentCategory.twentyFourHourImage.getId();
    }

    /**
     * Validation for 24 hour type categories
     */
    public Boolean isTwentyFourHourType() {
        // Covers the 24-hour audio and video categories; the 24-hour image category counts under
        // isOtherType instead.
        return getCategoryid() == ContentCategory.twentyFourHourAudio.getId()
                || getCategoryid() == ContentCategory.twentyFourHourVideo.getId();
    }

    public Boolean isVideoType() {
        return getCategoryid() == ContentCategory.video.getId()
                || getCategoryid() == ContentCategory.twentyFourHourVideo.getId();
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Convenience method to compare just the day
     *
     * @param now {@link DateTime} the date to compare with the publish date
     * @return boolean
     */
    public boolean isSameDayAsPublishDate(DateTime now) {
        // Both dates pass through the helper's getDate and are cut to the start of their day
        // before the millis are compared, so two times on the same day as the helper returns it
        // match.
        long today = DateTimeFormatHelper.getInstance().getDate(this.getPublishDateTime()).withTimeAtStartOfDay().getMillis();
        return DateTimeFormatHelper.getInstance().getDate(now).withTimeAtStartOfDay().getMillis() == today;
    }

    /**
     * @return boolean based off is valid and publish status on a given publication
     * and the current local date is between the publish and expire dates
     */
    public boolean isPublished() {
        // isValidPublication runs first and returns false when either date is null, so
        // short-circuiting keeps the window check from ever seeing a null date.
        return isValidPublication()
                && getPublishstatus() == PublicationStatus.published.getId()
                && isBetweenPublishAndExpireDates();
    }

    /**
     * @return true if this is set to publish and the datetime is set to some date in the future
     */
    public boolean isPublishedInFuture() {
        DateTime publishDateTime = this.getPublishDateTime();
        DateTime now = new DateTime();
        // The publish time must be more than three hours ahead: at 09:00 a 12:30 publish gives
        // true, while 11:00 or exactly 12:00 gives false. The status must also be published.
        return publishDateTime.isAfter(now.withMillis(now.getChronology().hours().add(now.getMillis(), 3)))
                && this.getPublishstatus() == PublicationStatus.published.getId();
    }

    /**
     * @return false if any of the relevant fields are empty.
     */
    public boolean isValidPublication() {
        // Checks run in order and the first failure returns false: a date that will not parse, a
        // category or status of 0 (the int default when the JSON omits the key), then missing
        // media for the category.
        if (getPublishDateTime() == null) {
            getPageid();
            getTitle();
            return false;
        }

        if (getExpireDateTime() == null) {
            getPageid();
            getTitle();
            return false;
        }

        if (getCategoryid() == 0) {
            getPageid();
            getTitle();
            return false;
        }

        if (getPublishstatus() == 0) {
            getPageid();
            getTitle();
            return false;
        }

        if (!hasValidMedia()) {
            getPageid();
            getTitle();
            return false;
        }

        if (ContentCategory.toLifeLineType(getCategoryid()) != LifeLineType
                .getLifelineTypeForValue(getLifelineTypeId())) {
            getPageid();
            getTitle();
        }
        return true;
    }

    /**
     * Checks that the publication carries the content or media asset its category needs.
     */
    private boolean hasValidMedia() {
        // qotd and goodNews need at least one content entry rather than an asset.
        if (getCategoryid() == ContentCategory.qotd.getId()
                || getCategoryid() == ContentCategory.goodNews.getId()) {
            return getContents() != null && !getContents().isEmpty();
        }

        //Check that the media asset is audio
        if (getCategoryid() == ContentCategory.audio.getId()
                || getCategoryid() == ContentCategory.podcast.getId()
                || getCategoryid() == ContentCategory.twentyFourHourAudio.getId()) {
            Asset asset = getAssetMedia();
            return asset != null && asset.getType() == MediaType.audio.getId();
        }

        //Check that the media asset is video
        if (getCategoryid() == ContentCategory.video.getId()
                || getCategoryid() == ContentCategory.twentyFourHourVideo.getId()) {
            Asset asset = getAssetMedia();
            return asset != null && asset.getType() == MediaType.videos.getId();
        }

        //Image categories only need a media asset
        if (getCategoryid() == ContentCategory.other.getId()
                || getCategoryid() == ContentCategory.twentyFourHourImage.getId()
                || getCategoryid() == ContentCategory.otherWallpaper.getId()) {
            return getAssetMedia() != null;
        }

        //Tape history is always valid
        if (getCategoryid() == ContentCategory.otherTapeHistory.getId()) {
            return true;
        }

        //Text only posts are not validated
        if (getCategoryid() == ContentCategory.textOnly.getId()) {
            return true;
        }

        //Text posts are not validated either
        if (categoryid == ContentCategory.textPost.getId()) {
            return true;
        }

        // Any category id not matched above is treated as invalid.
        return false;
    }

    /**
     * Helper to determine if todays date is between the specified publish and expire date and times
     *
     * @return true if today is between the specified publish and expiration date and times
     */
    private boolean isBetweenPublishAndExpireDates() {
        //Method depending on local or New York time
        if (getUselocaltime() == 1 ? true : false) {
            //uselocaltime is true meaning it's device local
            DateTime now = DateTimeFormatHelper.getInstance().newInstance(new Date());
            //Special case for qotd
            if (getLifelineTypeId() == LifeLineType.qotd.getId()) {
                return isQotdPublished();
            } else {
                // Subtracting 1 ms makes the start inclusive while isBefore keeps the end
                // exclusive: with publish 08:00 and expire 20:00, 08:00:00.000 is inside and
                // 20:00:00.000 is not.
                return (now.isAfter(getPublishDateTime().minusMillis(1))
                        && now.isBefore(getExpireDateTime()));
            }
        } else { //ie New York time
            //the device's current time
            DateTime now = new DateTime();
            //again special case for QOTD
            if (getLifelineTypeId() == LifeLineType.qotd.getId()) {
                return isQotdPublished();
            } else {
                // Same window as the local branch; both sides are instants, so the comparison
                // gives the same answer whatever zone now carries.
                return (now.isAfter(getPublishDateTime().minusMillis(1))
                        && now.isBefore(getExpireDateTime()));
            }
        }
    }

    /**
     * QOTD's are a special case publication. The publish and expire dates are ignored, and only
     * the day of the publish date is compared with the current day in New York time.
     */
    private boolean isQotdPublished() {
        // Grab right now
        DateTime now = new DateTime();

        // shift the current time into New York time
        long localMillis = DateTimeZone.forID("America/New_York").convertUTCToLocal(now.getMillis());
        // convertUTCToLocal gives New York wall-clock millis, and reading them as default-zone
        // local time builds a DateTime whose fields show New York's date. With the device on UTC
        // at 03:00 on the 5th and New York at UTC-5, easternNow reads 22:00 on the 4th. Passing
        // false keeps a wall time inside a daylight-saving gap from throwing.
        DateTime easternNow = new DateTime(DateTimeZone.getDefault().convertLocalToUTC(localMillis, false));

        return isSameDayAsPublishDate(easternNow);
    }

    public void setAssets(List<Asset> assets) {
        this.assets = assets;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public void setCollection(Collection collection) {
        mCollection = collection;
    }

    public void setCollectionItem(int collectionItem) {
        this.collectionItem = collectionItem;
    }

    public void setContentCategoryId(String contentCategoryId) {
        this.contentCategoryId = contentCategoryId;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    /**
     * Does not reset the cached expireDateTime, so set the string before the first
     * getExpireDateTime call.
     */
    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }

    public void setLanguageIso(String languageIso) {
        this.languageIso = languageIso;
    }

    public void setLifelineTypeId(int lifelineTypeId) {
        this.lifelineTypeId = lifelineTypeId;
    }

    public void setMasterpageid(int masterpageid) {
        this.masterpageid = masterpageid;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }

    public void setPn(List<Pn> pn) {
        this.pn = pn;
    }

    /**
     * Does not reset the cached publishDateTime, so set the string before the first
     * getPublishDateTime call.
     */
    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public void setPublishstatus(int publishstatus) {
        this.publishstatus = publishstatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Also does not reset either cached date, which keeps the zone it was parsed with.
     */
    public void setUselocaltime(int uselocaltime) {
        this.uselocaltime = uselocaltime;
    }

    /**
     * Returns the full size wallpaper of the first photo asset
     */
    public String getWallpaperDownloadUrl() {
        // Returns an empty string when there is no photo asset.
        String image = "";
        if (getAssets() != null) {
            for (Asset asset : getAssets()) {
                if (asset.getType() == MediaType.photos.getId()) {
                    image = asset.getWallPaperFullSize();
                    break;
                }
            }
        }
        return image;
    }

    public String getCachableMediaUrl() {
        String cachableUrl = "";
        // qotd items cache the quote file of their first content, and wallpaper items with assets
        // cache the detail image URL. Everything else falls back to the last non-thumbnail asset's
        // URL for the category, staying an empty string when there is no such asset.
        if (getCategoryid() == ContentCategory.qotd.getId() && getContents() != null
                && !getContents().isEmpty()) {
            cachableUrl = getContents().get(0).getQuoteFile();
        } else if (getCategoryid() == ContentCategory.otherWallpaper.getId()
                && getAssets() != null && !getAssets().isEmpty()) {
            cachableUrl = getDetailImageUrl();
        } else {
            Asset asset = getAssetMedia();
            if (asset != null) {
                cachableUrl = asset.getMediaUrlViaCategory(getCategoryid());
            }
        }
        return cachableUrl;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one needs the same change in the other, or every later field is read wrongly. The
     * boxed readValue results are unboxed into the int fields.
     */
    public Publication(Parcel in) {
        pageid = (Integer) in.readValue(int.class.getClassLoader());
        masterpageid = (Integer) in.readValue(int.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        publishdate = (String) in.readValue(String.class.getClassLoader());
        expiredate = (String) in.readValue(String.class.getClassLoader());
        assets = new ArrayList();
        in.readTypedList(assets, Asset.CREATOR);
        categoryid = (Integer) in.readValue(int.class.getClassLoader());
        contentCategoryId = (String) in.readValue(String.class.getClassLoader());
        contents = new ArrayList();
        in.readTypedList(contents, Content.CREATOR);
        uselocaltime = (Integer) in.readValue(int.class.getClassLoader());
        collectionItem = (Integer) in.readValue(int.class.getClassLoader());
        publishstatus = (Integer) in.readValue(int.class.getClassLoader());
        pn = new ArrayList<>();
        in.readList(pn, Pn.class.getClassLoader());
        // These fields use raw readInt, matching writeInt on the write side, with the two flags
        // stored as 1 or 0.
        lifelineTypeId = in.readInt();
        isRead = in.readInt() == 1;
        isArchived = in.readInt() == 1;
        languageIso = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(pageid);
        out.writeValue(masterpageid);
        out.writeValue(title);
        out.writeValue(publishdate);
        out.writeValue(expiredate);
        out.writeTypedList(assets);
        out.writeValue(categoryid);
        out.writeValue(contentCategoryId);
        out.writeTypedList(contents);
        out.writeValue(uselocaltime);
        out.writeValue(collectionItem);
        out.writeValue(publishstatus);
        out.writeList(pn);
        out.writeInt(lifelineTypeId);
        out.writeInt(isRead ? 1 : 0);
        out.writeInt(isArchived ? 1 : 0);
        out.writeString(languageIso);
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Publication> CREATOR = new Parcelable.Creator<Publication>() {
        @Override
        public Publication createFromParcel(Parcel in) {
            return new Publication(in);
        }

        @Override
        public Publication[] newArray(int size) {
            return new Publication[size];
        }
    };

    public Publication() {
    }

}
