/*
 * Runs the note editor's injection the first time a context becomes available. The flag is set
 * before the generated component's saveNote is called, so later callbacks skip the call.
 */
package journal;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import org.torvitia.lifeline.ui.journal.NoteEditorActivity;

public final class NoteEditorCallback implements OnContextAvailableListener {
    public final BaseNoteEditorActivity activity;

    public NoteEditorCallback(BaseNoteEditorActivity baseNoteEditorActivity) {
        this.activity = baseNoteEditorActivity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        BaseNoteEditorActivity baseNoteEditorActivity = activity;
        if (!baseNoteEditorActivity.injected) {
            baseNoteEditorActivity.injected = true;
            // generatedComponent builds the component manager on its first use.
            NoteEditorComponent component = (NoteEditorComponent) baseNoteEditorActivity.generatedComponent();
            NoteEditorActivity noteEditorActivity = (NoteEditorActivity) baseNoteEditorActivity;
            component.saveNote();
        }
    }
}
