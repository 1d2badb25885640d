/*
 * One saved session; SessionStore.saveSession stores it under its id.
 */
package app.cache;

public final class SessionData {

    public int id;
    public long timestamp;
}
