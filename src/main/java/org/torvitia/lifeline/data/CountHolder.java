/*
 * Mutable tally of total, failed and succeeded counts, each starting at zero.
 */
package org.torvitia.lifeline.data;

public final class CountHolder {

    public int total = 0;
    public int failed = 0;
    public int succeeded = 0;

}
