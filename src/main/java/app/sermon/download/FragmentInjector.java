/*
 * Injection entry point the generated component offers for TapeScheduleDialog, reached from
 * HiltFragmentBase.onAttach.
 */
package app.sermon.download;

public interface FragmentInjector {
    void inject(TapeScheduleDialog dialog);
}
