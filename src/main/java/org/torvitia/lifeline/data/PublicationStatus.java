/*
 * Lists publication workflow states with numeric ids. archived is declared before published but
 * has the higher id, so ordinal() does not match the id.
 */
package org.torvitia.lifeline.data;

public enum PublicationStatus {
    draft(0),
    awaitingApproval(1),
    approved(2),
    archived(4),
    published(3);

    private final int typeId;

    PublicationStatus(int id) {
        this.typeId = id;
    }

    /**
     * getId
     *
     * @return The Id of the PublicationStatus Enum object.
     */
    public int getId() {
        return this.typeId;
    }

    /**
     * Linear search by id. Any id that matches no state, such as 5, falls back to draft rather
     * than null.
     */
    public static PublicationStatus forCode(int id) {
        for (int i = 0; i < values().length; i++) {
            if (id == values()[i].getId()) {
                return values()[i];
            }
        }

        return draft;
    }
}
