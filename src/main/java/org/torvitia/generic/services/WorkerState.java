/*
 * Mutable progress record: counters, display text defaulting to empty, and a result that stays
 * null until set.
 */
package org.torvitia.generic.services;

public class WorkerState {
    public int overallProgress;
    public int overallTotal;
    public int currentProgress;
    public int currentTotal;
    public boolean showProgress;
    public String title = "";
    public String description = "";
    public Result result;

    public enum Result {
        SUCCESS, FAILURE;
    }
}
