package app.data;

/**
 * A rating dialog's close listener that knows the activity which opened the dialog.
 */
public interface CloseListenerHost {
    /**
     * Typed Object, so any activity fits; callers cast it.
     */
    Object getHost();
}
