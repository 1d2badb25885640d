package dialogs

/**
 * The Table-not-installed dialog of the tape player: Install hands the product id to the listener,
 * Cancel tells it the dialog was dismissed.
 */
class UpdateDialog : DialogManager() {
    var listener: Listener? = null

    override fun onInstall(itemId: String?) {
        // A null id is handed on as an empty string, so onGetApp never receives null.
        listener?.onGetApp(itemId ?: "")
    }

    override fun onCancelled() {
        listener?.onDismiss()
    }

    interface Listener {
        fun onGetApp(str: String)
        fun onDismiss()
    }
}
