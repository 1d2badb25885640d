/*
 * Serves two callback roles. execute casts first to an empty statement and its argument to a
 * database, compiles a null SQL string, then throws. invoke tells an analytics listener that a
 * seek started when kind is 1. For any other kind it reports loading changed, then is-loading
 * changed, in that order.
 */
package app.data;

import analytics.AnalyticsListener;
import function.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import util.ListenerSet;

public final class TaskRunner implements Function, ListenerSet.Event {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunner(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object execute(final SupportSQLiteStatement statement) {
        final EmptyDatabase.EmptyStatement emptyStatement = (EmptyDatabase.EmptyStatement) first;
        final SupportSQLiteDatabase db = (SupportSQLiteDatabase) statement;
        // getClass() throws NullPointerException when first is null.
        emptyStatement.getClass();
        db.compileStatement(null);
        emptyStatement.getClass();
        throw null;
    }

    @Override
    public final void invoke(final Object listener) {
        switch (kind) {
            case 1:
                ((AnalyticsListener) listener).onSeekStarted();
                return;

            // Any kind other than 1, for example 0, lands here.
            default:
                AnalyticsListener analyticsListener = (AnalyticsListener) listener;
                analyticsListener.onLoadingChanged();
                analyticsListener.onIsLoadingChanged();
                return;
        }
    }
}
