/*
 * Runnable that picks one of several actions by a kind code, which is fixed at construction
 * together with an untyped receiver and payload. Kind 0 hands a finished future's outcome to a
 * coroutine continuation. Kind 1 turns a Bundle into a conditional property record. Kind 2
 * computes a string into a shared AtomicReference and wakes a waiter. Every other kind goes to
 * deliverResult.
 */
package app.worker

import android.os.Bundle
import androidx.work.impl.utils.futures.SettableFuture
import com.google.android.gms.measurement.internal.zzaa
import com.google.android.gms.measurement.internal.zzkl
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import l7.g5_2
import l7.m2_2
import l7.z3_2
import s6.i_2

class TaskRunnable : Runnable {
    val kind: Int
    /**
     * These fields are stored untyped and cast back in run, so a receiver or payload that does not
     * match the kind throws ClassCastException there.
     */
    val receiver: Any?
    val payload: Any?

    constructor(payload: CancellableContinuation<*>, receiver: SettableFuture<*>) {
        // Fixes kind 0, so run resumes this continuation with the future's outcome.
        kind = 0
        this.receiver = receiver
        this.payload = payload
    }

    constructor(kind: Int, receiver: Any?, payload: Any?) {
        this.kind = kind
        this.receiver = receiver
        this.payload = payload
    }

    /**
     * Holds receiver's k monitor so the null check on l and the onSuccess call happen under one
     * lock. Nothing is delivered when l is null.
     */
    private fun deliverResult() {
        val continuation = receiver as p7.p_2<Any?>
        synchronized(continuation.k) {
            if (continuation.l != null) {
                continuation.l.onSuccess((payload as p7.g_2<Any?>).i())
            }
        }
    }

    override fun run() {
        when (kind) {
            0 -> {
                val continuation = payload as CancellableContinuation<Any?>
                try {
                    // get blocks the running thread if the future has not finished. The wrapper's
                    // cause is used, so an ExecutionException around an IOException resumes the
                    // continuation with the IOException. A CancellationException cancels the
                    // continuation instead of failing it.
                    continuation.resume((receiver as ListenableFuture<*>).get())
                } catch (e: Throwable) {
                    val cause = e.cause ?: e
                    if (e is CancellationException) {
                        continuation.cancel(cause)
                    } else {
                        continuation.resumeWithException(cause)
                    }
                }
            }
            1 -> {
                val alg = receiver as g5_2
                val conditionalUserProperty = payload as Bundle
                alg.g()
                alg.h()
                i_2.h(conditionalUserProperty)
                i_2.e(conditionalUserProperty.getString("name"))
                val service = alg.c
                // When i() returns false, only a warning is logged and nothing is built from this
                // bundle.
                if (!service.i()) {
                    val logger = service.r
                    z3_2.n(logger)
                    logger.w.a("Conditional property not cleared since app measurement is disabled")
                    return
                }
                // The fourth argument is an empty string or null, depending on the flag check on
                // service.p; the name comes from the bundle in both cases.
                val userProperty = if (service.p.n(null, m2_2.z0)) zzkl(
                    0L,
                    null,
                    conditionalUserProperty.getString("name"),
                    ""
                ) else zzkl(
                    0L,
                    null,
                    conditionalUserProperty.getString("name"),
                    null
                )
                // The bundle's expired-event fields go to utils.E. If that throws
                // IllegalArgumentException, the run ends quietly and no property is passed on.
                val event = try {
                    val utils = service.u
                    z3_2.l(utils)
                    utils.E(
                        conditionalUserProperty.getString("app_id"),
                        conditionalUserProperty.getString("expired_event_name"),
                        conditionalUserProperty.getBundle("expired_event_params"),
                        conditionalUserProperty.getString("origin"),
                        conditionalUserProperty.getLong("creation_timestamp"),
                        true
                    )
                } catch (e: IllegalArgumentException) {
                    return
                }
                // Combines the bundle's app id, origin, timestamps, active flag and trigger and
                // lifetime fields with the property and event built above; the record then goes to
                // service.r().w.
                val conditionalProperty = zzaa(
                    conditionalUserProperty.getString("app_id"),
                    conditionalUserProperty.getString("origin"),
                    userProperty, conditionalUserProperty.getLong("creation_timestamp"),
                    conditionalUserProperty.getBoolean("active"),
                    conditionalUserProperty.getString("trigger_event_name"), null,
                    conditionalUserProperty.getLong("trigger_timeout"),
                    null,
                    conditionalUserProperty.getLong("time_to_live"),
                    event
                )
                service.r().w(conditionalProperty)
            }
            2 -> {
                val mu = payload as AtomicReference<Any?>
                // The reference also serves as the monitor for notify, which must run while
                // holding it. Calling notify in finally wakes one waiting thread even when
                // computing the string throws.
                synchronized(mu) {
                    try {
                        val alg2 = receiver as g5_2
                        val string =
                            alg2.c.p.l(alg2.c.e().l(), m2_2.N)
                        mu.set(string)
                    } finally {
                        (mu as java.lang.Object).notify()
                    }
                }
            }
            else ->
                deliverResult()
        }
    }
}
