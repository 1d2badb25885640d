/*
 * Carries two untyped values and plays whichever callback role the caller uses it for. execute
 * runs first as SQL with second as its bind-argument array. invoke tells an analytics listener the
 * player was released. dispatch reads first as an analytics collector, looks up its event time for
 * each flag, then calls the listener's onEvents. Each role needs first and second to have the
 * matching types, or a ClassCastException follows.
 */
package app.data;

import android.util.SparseArray;

import analytics.AnalyticsCollector;
import analytics.AnalyticsListener;
import function.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import util.FlagSet;
import util.ListenerSet;

public final class BindArgsAction implements Function, ListenerSet.IterationFinishedEvent, ListenerSet.Event {
    public final Object first;
    public final Object second;

    public BindArgsAction(Object object, Object object2) {
        this.first = object;
        this.second = object2;
    }

    @Override
    public final Object execute(final SupportSQLiteDatabase db) {
        final String sql = (String) first;
        db.execSQL(sql, (Object[]) second);
        return null;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onPlayerReleased();
    }

    // Handler to dispatch
    @Override
    public final void dispatch(Object object, FlagSet flags) {
        AnalyticsCollector collector = (AnalyticsCollector) this.first;
        AnalyticsListener listener = (AnalyticsListener) object;
        SparseArray<AnalyticsListener.EventTime> eventTimes = collector.eventTimes;
        SparseArray eventTimesForFlags = new SparseArray(flags.size());

        for (int i = 0; i < flags.size(); i++) {
            int flag = flags.get(i);
            AnalyticsListener.EventTime eventTime = eventTimes.get(flag);
            // getClass() throws NullPointerException when the collector holds no event time for
            // this flag, so every flag passed in must have one.
            eventTime.getClass();
            eventTimesForFlags.append(flag, eventTime);
        }

        listener.onEvents();
    }
}
