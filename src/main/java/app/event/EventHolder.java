/*
 * Holds one changeable AppEvent, and the empty constructor leaves it null.
 */
package app.event;

public final class EventHolder {
    public AppEvent event;

    public EventHolder(AppEvent event) {
        this.event = event;
    }

    public EventHolder() {}
}
