/*
 * Models one media item of a content entry, filled from JSON through the Gson annotations and
 * passed between Android components as a Parcelable or Serializable. Beyond plain accessors it
 * builds delivery URLs. Image URLs put the container and filename into a fixed image path and add
 * size parameters from ScreenUtils, and audio URLs use two fixed paths. Video URLs pick one entry
 * of videoMetadata and put its filename in place of the last path segment of filename. The video
 * choice depends on the device check and on a quality level stored in shared preferences, and
 * getMediaUrlViaCategory maps a category code onto one of these builders.
 */
package org.torvitia.lifeline.data.generated;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import app.language.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.torvitia.generic.Device;
import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.data.ContentCategory;
import org.torvitia.lifeline.data.Priority;
import org.torvitia.lifeline.error.NoVideoAvailableException;

public class Asset implements Serializable, android.os.Parcelable
{

    /**
     * Fixed so serialized forms stay compatible across builds of this class.
     */
    private final static long serialVersionUID = -1043550174058818696L;
    /**
     * Image URL template: the first slot takes the container and the second the filename, and each
     * caller appends its own query string.
     */
    private final static String AZURE_IMAGE_PATH = "https://media.example/azure/%s/%s";
    @SerializedName("maid")
    @Expose
    private int maid;
    @SerializedName("video_metadata")
    @Expose
    private List<VideoMetadata> videoMetadata = new ArrayList<VideoMetadata>();
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("filename")
    @Expose
    private String filename;
    @SerializedName("container")
    @Expose
    private String container;
    @SerializedName("digitalasseturl")
    @Expose
    private String digitalasseturl;
    /**
     * contentid and pageid carry no Gson annotations and are neither written to nor read from the
     * parcel, so a parceled copy has both at 0.
     */
    private int contentid;
    private int pageid;
    @SerializedName("sort_order")
    @Expose
    private int sortOrder;
    @SerializedName("multimediatags")
    @Expose
    private String multimediatags;
    /**
     * Parcelable factory the platform looks up to rebuild Assets and arrays of them from a Parcel.
     */
    public final static Parcelable.Creator<Asset> CREATOR = new Creator<Asset>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Asset createFromParcel(Parcel in) {
            return new Asset(in);
        }

        public Asset[] newArray(int size) {
            return (new Asset[size]);
        }

    }
            ;

    public Asset() {
    }

    /**
     * 
     * @param in
     */
    public Asset(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them: maid, type, filename,
        // container, digitalasseturl, sortOrder, multimediatags, then the metadata list. Changing
        // one side without the other shifts every later value. The int casts unbox the Integer
        // that readValue returns.
        this.maid = ((int) in.readValue((int.class.getClassLoader())));
        this.type = ((int) in.readValue((int.class.getClassLoader())));
        this.filename = ((String) in.readValue((String.class.getClassLoader())));
        this.container = ((String) in.readValue((String.class.getClassLoader())));
        this.digitalasseturl = ((String) in.readValue((String.class.getClassLoader())));
        this.sortOrder = ((int) in.readValue((int.class.getClassLoader())));
        this.multimediatags = ((String) in.readValue((String.class.getClassLoader())));
        // Fills the list created by the field initializer rather than replacing it.
        in.readList(this.videoMetadata, (org.torvitia.lifeline.data.generated.VideoMetadata.class.getClassLoader()));
    }

    public int getMaid() {
        return maid;
    }

    public void setMaid(int maid) {
        this.maid = maid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<VideoMetadata> getVideoMetadata() {
            return videoMetadata;
        }

    public void setVideoMetadata(List<VideoMetadata> videoMetadata) {
        this.videoMetadata = videoMetadata;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public String getDigitalasseturl() {
        return digitalasseturl;
    }

    public void setDigitalasseturl(String digitalasseturl) {
        this.digitalasseturl = digitalasseturl;
    }

    public int getContentid() {
        return contentid;
    }

    public void setContentid(int contentid) {
        this.contentid = contentid;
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

    public String getMultimediatags() {
        return multimediatags;
    }

    public void setMultimediatags(String multimediatags) {
        this.multimediatags = multimediatags;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract read back by the Parcel constructor; keep both in step when
     * adding a field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(maid);
        dest.writeValue(type);
        dest.writeValue(filename);
        dest.writeValue(container);
        dest.writeValue(digitalasseturl);
        dest.writeValue(sortOrder);
        dest.writeValue(multimediatags);
        dest.writeList(videoMetadata);
    }

    /**
     * Return the streaming url for the video quality level set in the user's settings.
     * On an Agapao One tablet the lowest quality video is preferred when available.
     */
    public String optimizeVideoStreamingUrl() {

        // If no usable lowest-quality rendition exists, the exception is swallowed and the
        // quality-level path below runs instead.
        if(Device.isAgapaoOneTablet()) {
            try {
                return getLowestQualityVideoIfAvailable();
            }catch (NoVideoAvailableException ex) {
                ex.toString();
            }
        }

        SharedPreferences prefs = VgrApp.getSharedPreferences();
        // The stored level divides the screen's longer side to get the target width, so larger
        // levels pick narrower renditions. Without a stored value the High priority value is used.
        int screenquality = prefs.getInt("mediaQualityLevelSettingKey", Priority.High.getValue());
        return optimizeVideoStreamingUrlForQualityLevel(screenquality);
    }

    /**
     * Return the lowest quality video in the metadata if available.
     * @throws NoVideoAvailableException if there is no metadata or the lowest quality video has no filename
     */
    public String getLowestQualityVideoIfAvailable() throws NoVideoAvailableException{

        // Empty metadata means there is no alternate rendition; the callers in this class then
        // fall back to other URLs.
        if(videoMetadata.isEmpty()){
            throw new NoVideoAvailableException();
        }

        // smallest size first
        Collections.sort(videoMetadata, (lhs, rhs) -> lhs.getSize() > rhs.getSize() ? 1 : (lhs.getSize() < rhs.getSize() ? -1 : 0));

        // The sort reorders videoMetadata in place, so the shared list stays in ascending size
        // order and later scans, including the width match, see that order. Entry 0 is the
        // smallest.
        String lowestQualityURL = videoMetadata.get(0).getFilename();

        // A smallest rendition without a filename counts as no rendition at all, even if larger
        // ones have names.
        if (lowestQualityURL == null) {
            throw new NoVideoAvailableException();
        }

        // always just replace the last segment.
        String[] parts = getFilename().split("/");
        // Keeps the directory part of filename and swaps only its last segment. With filename
        // a/b/master.ism and chosen name low.mp4 the result is a/b/low.mp4, and a filename with no
        // slash yields just the chosen name. filename must be non-null here, or split throws
        // NullPointerException.
        StringBuilder urlBuilder = new StringBuilder();
        for(int i=0; i<parts.length-1; i++) {
            urlBuilder.append(parts[i]);
            urlBuilder.append("/");
        }
        urlBuilder.append(lowestQualityURL);
        return urlBuilder.toString();
    }

    /**
     * Picks the rendition whose width is closest to the screen's longer side divided by
     * qualityLevel, breaking ties by higher bit rate. When no rendition is picked it falls back to
     * the HLS form of digitalasseturl.
     */
    private String optimizeVideoStreamingUrlForQualityLevel(int qualityLevel) {


        // 1. If there is metadata, calculate the target width for the video.
        // Else fall back on the HLS stream of the digital asset url.
        String video = getDigitalasseturl() + "(format=m3u8-aapl)";

        if (getVideoMetadata() != null) {
            final int width = ScreenUtils.getScreenWidth();
            final int height = ScreenUtils.getScreenHeight();
            final int usableMax = width > height ? width : height;
            // Example: a 1080 by 1920 screen with level 2 gives usableMax 1920 and targetWidth
            // 960. A level of 0 would throw ArithmeticException here.
            final int targetWidth = usableMax / qualityLevel;

            // 2. Loop metadata and find the video whose width is closest to targetWidth.
            final List<VideoMetadata> metadata = getVideoMetadata();
            // The trackers start at zero. Only minDifference, videoURL and currentBestBitRate
            // affect the choice; the width, height and difference trackers also feed the seeding
            // test.
            int minDifference = 0;
            String videoURL = null;
            int currentBestWidth = 0;
            int currentBestHeight = 0;
            int currentBestBitRate = 0;
            int currentBestDifference = 0;
            for (int i = 0; i < metadata.size(); i++) {
                VideoMetadata asset = metadata.get(i);
                int w = asset.getWidth();
                int h = asset.getHeight();
                // Example with targetWidth 960: widths 640, 1280 and 960 give differences 320, 320
                // and 0, so the 960 entry wins.
                int diff = Math.abs(targetWidth - w);

                // seed
                if (currentBestWidth == 0 && currentBestHeight == 0 && currentBestBitRate == 0 && currentBestDifference == 0) {
                    // While every tracker is still zero the entry is taken without comparison,
                    // which normally happens only for the first entry.
                    currentBestWidth = w;
                    currentBestHeight = h;
                    minDifference = diff;
                    videoURL = asset.getFilename();
                    currentBestBitRate = asset.getBitRate();
                    currentBestDifference = minDifference;
                    continue;
                }

                // A strictly smaller distance wins; an equal distance is handled below so that
                // list order alone does not decide.
                if (diff < minDifference) {
                    currentBestWidth = w;
                    currentBestHeight = h;
                    minDifference = diff;
                    videoURL = asset.getFilename();
                    currentBestBitRate = asset.getBitRate();
                    currentBestDifference = minDifference;
                    continue;
                } else {

                    if (diff == minDifference) {
                        // get the one with higher bitrate.
                        if (currentBestBitRate < asset.getBitRate()) {
                            // On a tie the later entry replaces the current one only with a
                            // strictly higher bit rate, so among equal bit rates the earliest in
                            // list order stays. That order can be the size order left by
                            // getLowestQualityVideoIfAvailable.
                            currentBestWidth = w;
                            currentBestHeight = h;
                            minDifference = diff;
                            videoURL = asset.getFilename();
                            currentBestBitRate = asset.getBitRate();
                            currentBestDifference = minDifference;
                        }
                    }
                }
            }

            // videoURL stays null for an empty list or when the chosen entry has no filename, and
            // then the HLS fallback is returned.
            if (videoURL != null) {
                // always just replace the last segment.
                String[] parts = getFilename().split("/");
                StringBuilder urlBuilder = new StringBuilder();
                for (int i = 0; i < parts.length - 1; i++) {
                    urlBuilder.append(parts[i]).append("/");
                }
                video = urlBuilder.append(videoURL).toString();
            }
        }

        // results unused
        ScreenUtils.getScreenWidth();
        ScreenUtils.getScreenHeight();
        return video;
    }

    /**
     * Unlike optimizeVideoStreamingUrl, off the tablet or when no rendition is usable this returns
     * digitalasseturl unchanged, with no quality matching or HLS suffix.
     */
    public String getBestVideo(){
        if(Device.isAgapaoOneTablet()){
            try {
                return getLowestQualityVideoIfAvailable();
            }catch (NoVideoAvailableException ex){
                // fall back on the digital asset url
            }
        }

        return getDigitalasseturl();
    }

    /**
     * Optimized image for the screen width.
     *
     * @return url
     */
    public String optimizeImage() {

        // The width parameter is the current screen width in pixels.
        return String.format(AZURE_IMAGE_PATH + "?format=jpg&width=%s", getContainer(), getFilename(),
                ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth());
    }

    /**
     * A square image sized to the smaller screen dimension.
     *
     * @return url
     */
    public String optimizeSquareImage() {
        // Uses the smaller side so the square fits either orientation; on a 1080 by 1920 screen
        // the width parameter is 1080.
        int smallestDimension = Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
        return String.format(AZURE_IMAGE_PATH + "?format=jpg&width=%s", getContainer(), getFilename(), smallestDimension);
    }

    public String optimizeSquareImageThumb() {
        // Width and height both get the thumb size, and mode=crop asks for an exact square.
        int thumsize = ScreenUtils.getSquareThumbSize();
        return String.format(AZURE_IMAGE_PATH + "?width=%s&height=%s&mode=crop", getContainer(), getFilename(), thumsize, thumsize);
    }


    public String optimizeVideoImageThumb() {
        int w = ScreenUtils.getVideoThumbWidth();
        return String.format(AZURE_IMAGE_PATH + "?width=%s", getContainer(), getFilename(), w);
    }

    /**
     * The caller supplies the pixel width instead of a screen-derived one.
     */
    public String optimizeAudioSquareImage(int imageSize) {
        return String.format(AZURE_IMAGE_PATH + "?format=jpg&width=%s", getContainer(), getFilename(), imageSize);
    }

    /**
     * The audio download and stream paths use fixed hosts and take the container and filename as
     * their last two path segments.
     */
    public String getAudioDownloadPath() {
        return String.format("https://s3.amazonaws.com/download.media.example/audioclips/%s/%s", getContainer(), getFilename());
    }

    public String getAudioStreamPath() {
        return String.format("https://streaming.media.example/audioclips/%s/%s", getContainer(), getFilename());
    }

    public String getWallPaperFullSize() {
        return String.format(AZURE_IMAGE_PATH + "?&format=jpg", getContainer(), getFilename());
    }

    public String optimizedWallpaper() {
        // Crops to the full screen size in the current orientation, so rotating the device changes
        // the requested dimensions.
        return String.format(AZURE_IMAGE_PATH + "?&format=jpg&width=%s&height=%s&mode=crop", getContainer(), getFilename(),
                ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    public String optimizedImageBlurredFullScreen() {
        // Same screen-sized crop as optimizedWallpaper, with quality=20 and scale=down added.
        return String.format(AZURE_IMAGE_PATH + "?&format=jpg"
                + "&mode=crop"
                + "&quality=20"
                + "&width=%s&height=%s"
                + "&scale=down", getContainer(), getFilename(), ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }


    public String optimizedWallpaperDownload() {
        // optimize and scale to screen width.
        return String.format(AZURE_IMAGE_PATH + "?format=jpg&width=%s", getContainer(), getFilename(),
                ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    public String optimizedBannerThumb() {


        final int width = ScreenUtils.getScreenWidth();
        // Height is half the width rounded up, for a 2:1 crop; a width of 1081 gives 541.
        final int height = (int) Math.ceil((double) width / (double) 2);
        return String.format(AZURE_IMAGE_PATH + "?width=%s&height=%s&mode=crop", getContainer(), getFilename(), width, height);



    }

    /**
     * Returns the appropriate Url for the mediaType selected.
     *
     * Example:  twentyFourHourVideo -> Stream.
     *
     * @param mediaType - Media type id.
     * @return Url to pass to player.
     */
    public String getMediaUrlViaCategory(int mediaType) {
        String mediaUrl;
        // Wallpaper, image and other categories use the square image, both audio kinds use the
        // download path, and both video kinds use the streaming choice. Any other category gets
        // digitalasseturl as is.
        switch(ContentCategory.forCode(mediaType))
        {
            case otherWallpaper:
                mediaUrl = optimizeSquareImage();
            break;

            case twentyFourHourAudio:
                mediaUrl = getAudioDownloadPath();
            break;
            case twentyFourHourVideo:
                mediaUrl = optimizeVideoStreamingUrl();
            break;

            case twentyFourHourImage:
            case other:
                mediaUrl = optimizeSquareImage();
            break;


            case video:
                mediaUrl = optimizeVideoStreamingUrl();
            break;

            case audio:
                mediaUrl = getAudioDownloadPath();
            break;


            default:
                mediaUrl = getDigitalasseturl();
        }
        return mediaUrl;
    }
}
