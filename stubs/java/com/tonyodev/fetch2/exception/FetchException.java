// Stand-in written for this project: replaces Fetch2's FetchException (not served by the registry).
package com.tonyodev.fetch2.exception;

/** Thrown when a closed Fetch instance is used. */
public class FetchException extends RuntimeException {
    public FetchException(String message) {
        super(message);
    }
}
