/*
 * Single-instance executor that runs each command synchronously on the thread calling execute.
 */
package app.worker

import java.util.concurrent.Executor

enum class DirectExecutor : Executor {
    INSTANCE;

    override fun execute(command: Runnable) {
        command.run()
    }

    override fun toString(): String {
        return "DirectExecutor"
    }
}
