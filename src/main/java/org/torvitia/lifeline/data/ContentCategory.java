/*
 * Maps the numeric category ids of content to named categories, and groups those categories into
 * the coarser LifeLineType used for navigation. toLifeLineType builds on forCode, so an id that is
 * not listed ends up as goodNews at both levels.
 */
package org.torvitia.lifeline.data;

public enum ContentCategory {

    goodNews(12),
    qotd(15),
    twentyFourHourAudio(23),
    twentyFourHourVideo(32),
    twentyFourHourImage(33),
    audio(25),
    video(26),
    textOnly(27),
    otherWallpaper(24),
    otherTapeHistory(30),
    other(31),
    collection(36),
    textPost(37),
    podcast(43);

    /**
     * Numeric id of the category. The ids are not in declaration order (12, 15, 23, 32, 33, 25 and
     * so on), so ordinal() cannot be used in its place.
     */
    private final int categoryId;

    ContentCategory(int id) {
        this.categoryId = id;
    }

    /**
     * getId
     *
     * @return The category id of the ContentCategory Enum object.
     */
    public int getId() {
        return categoryId;
    }

    /**
     * Linear search over values(). An id that matches no constant, such as 99, returns goodNews
     * rather than null, so callers never get null.
     */
    public static ContentCategory forCode(int id) {

        for (int i = 0; i < values().length; i++) {
            if (id == values()[i].getId()) {
                return values()[i];
            }
        }

        return goodNews;
    }

    public static LifeLineType toLifeLineType(int categoryId) {
        // This start value is only a fallback, because every constant that forCode can return has
        // a case below.
        LifeLineType lifeLineType = LifeLineType.goodNews;
        ContentCategory cat = forCode(categoryId);

        // Example: 43 resolves to podcast and becomes audio, and 23, 32 and 33 all become
        // twentyFourType.
        switch (cat) {
            case twentyFourHourAudio:
            case twentyFourHourImage:
            case twentyFourHourVideo:
                lifeLineType = LifeLineType.twentyFourType;
                break;
            case audio:
            case podcast:
                lifeLineType = LifeLineType.audio;
                break;
            case video:
                lifeLineType = LifeLineType.video;
                break;
            case qotd:
                lifeLineType = LifeLineType.qotd;
                break;
            case goodNews:
                lifeLineType = LifeLineType.goodNews;
                break;
            case otherWallpaper:
            case other:
            case otherTapeHistory:
                lifeLineType = LifeLineType.other;
                break;
            case textOnly:
                lifeLineType = LifeLineType.textOnly;
                break;
            case collection:
                lifeLineType = LifeLineType.collection;
                break;
            case textPost:
                lifeLineType = LifeLineType.textPost;
                break;
        }

        return lifeLineType;
    }
}
