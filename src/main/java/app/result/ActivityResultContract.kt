package app.result

import android.content.Intent
import androidx.activity.ComponentActivity

/**
 * Defines how to translate a type-safe input to an [Intent] that can be used to start an activity,
 * as well as how to translate a result code and an intent back to a type-safe output.
 **/
abstract class ActivityResultContract<I, O> {

    /**
     * Must produce the intent that starts the activity whose result parseResult later turns into
     * O. It is needed only when getSynchronousResult gives null, because a non-null synchronous
     * result already holds the output.
     */
    abstract fun createIntent(context: ComponentActivity, input: I): Intent

    /**
     * Implement this method to synchronously return a result for the activity result contract API,
     * such as when an existing permission is already granted
     * @param context Context used to synchronously determine result
     * @param input input used to determine what type of result to return
     * @return a [SynchronousResult] if the result is generated right away, or null otherwise
     */
    open fun getSynchronousResult(context: ComponentActivity, input: I): SynchronousResult<O>? = null

    /**
     * Convert result obtained from
     * [Activity.onActivityResult][Activity.onActivityResult] to an
     * output.
     * @param intent An Intent, which can return result data to the caller
     * (various data can be attached to Intent "extras").
     * @param resultCode The integer result code returned by the child activity
     * through its setResult().
     * @return Parsed data in [O] type
     */
    abstract fun parseResult(intent: Intent?, resultCode: Int): O

    /**
     * Holder object to attach synchronous result to the [ActivityResultContract]
     * @see getSynchronousResult
     */
    class SynchronousResult<T>(val value: T)
}
