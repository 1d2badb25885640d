/*
 * Labels how a screen was reached, with an integer value that can be passed around and turned back
 * into the label.
 */
package org.torvitia.lifeline.data;

public enum EntryPoint {

    UNKNOWN(0),
    FROM_NOTIFICATION(1),
    IN_APP(2),
    FROM_ARCHIVE(4),
    CATEGORY_BUTTON(5);

    int value;

    EntryPoint(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Reverses getValue. The values 0, 3 and any other unlisted value all map to UNKNOWN.
     */
    public static EntryPoint fromValue(int value) {
        switch (value) {
            case 1:
                return FROM_NOTIFICATION;
            case 2:
                return IN_APP;
            case 4:
                return FROM_ARCHIVE;
            case 5:
                return CATEGORY_BUTTON;
            default:
                return UNKNOWN;
        }
    }
}
