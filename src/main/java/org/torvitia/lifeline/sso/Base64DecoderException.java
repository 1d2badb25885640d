/*
 * Checked exception for Base64 decoding failures, optionally carrying a detail message.
 */
package org.torvitia.lifeline.sso;

public class Base64DecoderException extends Exception {
    public Base64DecoderException() {
    }

    public Base64DecoderException(String detailMessage) {
        super(detailMessage);
    }
}
