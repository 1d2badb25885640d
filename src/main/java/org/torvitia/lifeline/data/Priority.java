/*
 * Ranks priority with an integer value, where 1 is the highest and 3 the lowest.
 */
package org.torvitia.lifeline.data;

public enum Priority {
    High(1),
    Medium(2),
    Low(3)
    ;

    private int value;

    Priority(int payload) {
        this.value = payload;
    }

    public int getValue() {
        return this.value;
    }
}
