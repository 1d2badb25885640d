/*
 * Component callback called once during note editor injection.
 */
package journal;

public interface NoteEditorComponent {
    void saveNote();
}
