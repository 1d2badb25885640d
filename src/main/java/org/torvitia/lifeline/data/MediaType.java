package org.torvitia.lifeline.data;

/**
 * Each constant carries a fixed numeric id; getId returns it, not ordinal().
 */
public enum MediaType {

    unknown(0),
    photos(1),
    videos(2),
    audio(3);

    private int typeId;

    MediaType(int id) {
        this.typeId = id;
    }

    /**
     * getId
     * @return The Id of the MediaType Enum object.
     */
    public int getId() {
        return this.typeId;
    }
}
