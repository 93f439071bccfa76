/*
 * Empty versions of all four editor callbacks; subclasses override only the ones they need.
 */
package ch.valvanex.editor;

public class EditorListenerAdapter implements EditorListenerInterface {

    public void loadedContent(EditorInterface e) {
    }

    public void savedContent(EditorInterface e) {
    }

    public void modifiedContent(EditorInterface e) {
    }

    public void newContent(EditorInterface e) {
    }
}
