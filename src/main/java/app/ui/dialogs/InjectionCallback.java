/*
 * Implemented by the generated component; HiltFragment calls inject once on attach.
 */
package app.ui.dialogs;

public interface InjectionCallback {
    void inject();
}
