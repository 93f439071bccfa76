/*
 * Keeps the listeners of one editor and passes that editor to each of them on load, save, change
 * or new content.
 */
package ch.valvanex.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners of one editor and calls each of them with that editor.
 */
public class EditorListenerSupport {

    protected EditorInterface editor;
    protected List<EditorListenerInterface> listeners = new ArrayList<EditorListenerInterface>();

    public EditorListenerSupport(EditorInterface editor) {
        this.editor = editor;
    }

    public void addEditorListener(EditorListenerInterface eli) {
        listeners.add(eli);
    }

    public void removeEditorListener(EditorListenerInterface eli) {
        listeners.remove(eli);
    }

    public List getListeners() {
        // Returns the live list, so a change made through it changes who is notified.
        return listeners;
    }

    public void fireLoadedContent() {
        // Iterates over a copy, so a listener may add or remove listeners while it is being
        // called.
        for (EditorListenerInterface eli : new ArrayList<EditorListenerInterface>(listeners)) {
            eli.loadedContent(editor);
        }
    }

    public void fireSavedContent() {
        for (EditorListenerInterface eli : new ArrayList<EditorListenerInterface>(listeners)) {
            eli.savedContent(editor);
        }
    }

    public void fireModifiedContent() {
        for (EditorListenerInterface eli : new ArrayList<EditorListenerInterface>(listeners)) {
            eli.modifiedContent(editor);
        }
    }

    public void fireNewContent() {
        for (EditorListenerInterface eli : new ArrayList<EditorListenerInterface>(listeners)) {
            eli.newContent(editor);
        }
    }
}
