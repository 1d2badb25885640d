package org.torvitia.lifeline.data;

public enum LifeLineType {

    unknown(0),
    goodNews(1),
    qotd(2),
    twentyFourType(3),
    audio(4),
    video(5),
    textOnly(6),
    other(7),
    collection(8),
    textPost(9);

    private int typeId;

    LifeLineType(int id) {
        this.typeId = id;
    }

    /**
     * getId
     * @return The Id of the LifeLineType Enum object.
     */
    public int getId() {
        return this.typeId;
    }

    /**
     * Maps a numeric type id to its LifeLineType.
     *
     * @return LifeLineType identifier (enumeration), or unknown
     */
    public static LifeLineType getLifelineTypeForValue(int jsoupSubCategoryValue) {
        switch (jsoupSubCategoryValue) {
            case 1: return goodNews;
            case 2: return qotd;
            case 3: return twentyFourType;
            case 4: return audio;
            case 5: return video;
            case 6: return textOnly;
            case 7: return other;
            case 8: return collection;
            case 9: return textPost;

            default: return unknown;
        }
    }
}
