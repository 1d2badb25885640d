package journal;

/**
 * Base of the note editor: injected once as a NoteEditorActivity.
 */
public abstract class BaseActivity extends BaseNoteEditorActivity {
}
