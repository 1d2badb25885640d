/*
 * Holds one delegate object whose real type depends on which interface method is called: the
 * loader methods treat it as an array of r_2 children, apply treats it as an SQL statement string,
 * and c, g and j treat it as a t0_2 client. The array methods combine the children: positions are
 * reduced to the minimum while skipping Long.MIN_VALUE, which marks a finished child, and d keeps
 * asking the children that lag behind to load until none makes progress. The client callbacks
 * change the client's fields j, i and k only while holding its lock l.
 */
package app.view;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import q6.j0_2;
import q6.t0_2;

public final class CompositeSequenceableLoader implements i4.l_2.a_2, com.google.android.exoplayer2.source.r_2, j0_2
{
    /**
     * Cast anew in every method, so calling a method whose cast does not match the stored object
     * throws ClassCastException.
     */
    public final Object delegate;

    public CompositeSequenceableLoader(final Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public final long a() {
        final com.google.android.exoplayer2.source.r_2[] array = (com.google.android.exoplayer2.source.r_2[])this.delegate;
        long min = Long.MAX_VALUE;
        for (int length = array.length, i = 0; i < length; ++i) {
            final long position = array[i].a();
            if (position != Long.MIN_VALUE) {
                min = Math.min(min, position);
            }
        }
        // Children at 500, 200 and Long.MIN_VALUE give 200; if every child returns Long.MIN_VALUE,
        // or the array is empty, the result is Long.MIN_VALUE too.
        return (min == Long.MAX_VALUE) ? Long.MIN_VALUE : min;
    }

    @Override
    public final Object apply(final Object o) {
        final String statement = (String)this.delegate;
        final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase)o;
        final a4.b_2 sharedConfig = i4.l_2.n;
        // The delegate statement runs first, and then every events row with 16 or more attempts is
        // deleted on the same database; nothing is returned.
        sqLiteDatabase.compileStatement(statement).execute();
        sqLiteDatabase.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
        return null;
    }

    @Override
    public final void c(final ConnectionResult result) {
        final t0_2 client = (t0_2)this.delegate;
        client.l.lock();
        try {
            client.j = result;
            // Stores the failure result in j and calls t0_2.f while the lock is still held, so f
            // sees j and the client's other fields in a consistent state.
            t0_2.f(client);
        }
        finally {
            client.l.unlock();
        }
    }

    @Override
    public final boolean d(final long position) {
        boolean madeProgress = false;
        boolean madeProgressThisIteration;
        // Each pass recomputes the minimum, because a child that loaded may have moved forward and
        // changed which child lags; once every child is finished, d returns whether any earlier
        // pass made progress.
        do {
            final long nextLoadPosition = this.a();
            if (nextLoadPosition == Long.MIN_VALUE) {
                return madeProgress;
            }
            final com.google.android.exoplayer2.source.r_2[] array = (com.google.android.exoplayer2.source.r_2[])this.delegate;
            madeProgressThisIteration = false;
            for (int length = array.length, i = 0; i < length; ++i) {
                final com.google.android.exoplayer2.source.r_2 loader = array[i];
                final long loaderPosition = loader.a();
                // A child is asked to load if it is at the minimum, or if it is unfinished and not
                // past position. With children at 100 and 300 and position 200, only the child at
                // 100 is asked; with position 300, both are.
                if (loaderPosition == nextLoadPosition || (loaderPosition != Long.MIN_VALUE && loaderPosition <= position)) {
                    madeProgressThisIteration |= loader.d(position);
                }
            }
            madeProgress |= madeProgressThisIteration;
        } while (madeProgressThisIteration);
        return madeProgress;
    }

    @Override
    public final boolean f() {
        final com.google.android.exoplayer2.source.r_2[] array = (com.google.android.exoplayer2.source.r_2[])this.delegate;
        for (int length = array.length, i = 0; i < length; ++i) {
            // Stops at the first child that returns true; an empty array gives false.
            if (array[i].f()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void g(final int i) {
        final t0_2 client = (t0_2)this.delegate;
        client.l.lock();
        try {
            // Toggles k: when k is set it clears k, forwards i to b.g and clears j and i;
            // otherwise it sets k and forwards i to c.j.
            if (client.k) {
                client.k = false;
                final t0_2 suspendedClient = (t0_2)this.delegate;
                suspendedClient.b.g(i);
                suspendedClient.j = null;
                suspendedClient.i = null;
            }
            else {
                client.k = true;
                client.c.j(i);
            }
        }
        finally {
            client.l.unlock();
        }
    }

    @Override
    public final long h() {
        final com.google.android.exoplayer2.source.r_2[] array = (com.google.android.exoplayer2.source.r_2[])this.delegate;
        long min = Long.MAX_VALUE;
        for (int length = array.length, i = 0; i < length; ++i) {
            final long position = array[i].h();
            if (position != Long.MIN_VALUE) {
                min = Math.min(min, position);
            }
        }
        return (min == Long.MAX_VALUE) ? Long.MIN_VALUE : min;
    }

    @Override
    public final void i(final long position) {
        final com.google.android.exoplayer2.source.r_2[] array = (com.google.android.exoplayer2.source.r_2[])this.delegate;
        for (int length = array.length, i = 0; i < length; ++i) {
            array[i].i(position);
        }
    }

    @Override
    public final void j(final Bundle bundle) {
        final t0_2 client = (t0_2)this.delegate;
        client.l.lock();
        try {
            // On success j is set to ConnectionResult.n and the same t0_2.f step runs as for a
            // failure in c.
            client.j = ConnectionResult.n;
            t0_2.f(client);
        }
        finally {
            client.l.unlock();
        }
    }
}
