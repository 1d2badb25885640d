package app.data;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs submitted tasks one at a time on the delegate, in submission order.
 */
public final class SerialExecutor implements Executor {
    public Runnable active;
    public final Executor delegate;
    public final ArrayDeque<Runnable> tasks;

    public SerialExecutor(Executor executor) {
        this.tasks = new ArrayDeque<>();
        this.delegate = executor;
    }

    /**
     * Sets active to null when the queue is empty, so the next execute restarts the chain.
     */
    public final synchronized void scheduleNext() {
        Runnable pop = tasks.poll();
        active = pop;
        if (pop != null) {
            delegate.execute(pop);
        }
    }

    @Override
    public final synchronized void execute(final Runnable command) {
        // Wrap the command so that the next task is scheduled after it, and queue it
        tasks.offer(new Runnable() {
            // Run the command, then schedule the next task even if the command throws
            @Override
            public final void run() {
                try {
                    command.run();
                } finally {
                    // Execute the next task in the queue
                    scheduleNext();
                }
            }
        });
        // If there is no active task, execute the next task
        if (active == null) {
            // While a task is active, new commands wait in the queue. The finally block in the
            // running wrapper hands them on.
            scheduleNext();
        }
    }
}
