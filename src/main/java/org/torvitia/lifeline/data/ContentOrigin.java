/*
 * Names where content came from and parses that origin from a string code.
 */
package org.torvitia.lifeline.data;

public enum ContentOrigin {

    unknown(0),
    archive(1);

    private int contentCategoryId;

    ContentOrigin(int id) {
        this.contentCategoryId = id;
    }

    /**
     * Only the exact string "1" yields archive, and any other string yields unknown. A null
     * argument throws, because a switch on a String dereferences it.
     */
    public static ContentOrigin getContentCategoryForValue(String contentOrigin) {

        switch (contentOrigin) {
            default:
                return unknown;
            case "1":
                return archive;
        }
    }

    /**
     * getId
     *
     * @return The Id of the ContentOrigin Enum object.
     */
    public int getId() {
        return this.contentCategoryId;
    }
}
