/*
 * Checked exception raised when no video is available, carrying a fixed message.
 */
package org.torvitia.lifeline.error;

public class NoVideoAvailableException extends Exception {

    public NoVideoAvailableException() {
        super("No video is available");
    }

}
