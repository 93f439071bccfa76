/*
 * Turns Swing document edits into editor events: every insert, remove or attribute change sets the
 * modified flag and fires modifiedContent through the shared listener support, even when the flag
 * is already set. resetModified clears the flag without firing anything.
 */
package ch.valvanex.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DocumentToEditorListenerAdapter implements DocumentListener {

    protected EditorListenerSupport listenerSupport;
    protected boolean modified;

    public DocumentToEditorListenerAdapter(EditorListenerSupport support) {
        listenerSupport = support;
    }

    public void changedUpdate(DocumentEvent e) {
        modified = true;
        listenerSupport.fireModifiedContent();
    }

    public void insertUpdate(DocumentEvent e) {
        modified = true;
        listenerSupport.fireModifiedContent();
    }

    public boolean isModified() {
        return modified;
    }

    public void removeUpdate(DocumentEvent e) {
        modified = true;
        listenerSupport.fireModifiedContent();
    }

    public void resetModified() {
        modified = false;
    }
}
