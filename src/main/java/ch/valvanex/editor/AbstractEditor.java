/*
 * Base for editors whose content travels through streams. Subclasses parse (create), serialise
 * (doSave), apply content, build a blank document and clear their modified flag. This class
 * handles files, the current file, the hasContent flag and listener events. Each operation applies
 * the content first, then resets modified and updates the file, and fires its event last, so
 * listeners see the final state.
 */
package ch.valvanex.editor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class AbstractEditor implements EditorInterface {

    protected File currentFile;
    protected EditorListenerSupport listenerSupport = new EditorListenerSupport(this);
    protected boolean hasContent;

    public void addEditorListener(EditorListenerInterface eli) {
        listenerSupport.addEditorListener(eli);
    }

    public void removeEditorListener(EditorListenerInterface eli) {
        listenerSupport.removeEditorListener(eli);
    }

    public List getEditorListeners() {
        return listenerSupport.getListeners();
    }

    /**
     * A new, empty document counts as having content once it has been edited.
     */
    public boolean hasContent() {
        return hasContent || isModified();
    }

    public File getCurrentFile() {
        return currentFile;
    }

    /**
     * currentFile and the modified state change only after doSave returns; if it throws, neither
     * changes and no event fires. An exception from close is thrown to the caller.
     */
    public void save(File file) throws Exception {
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            doSave(fout);
            currentFile = file;
            resetModified();
            listenerSupport.fireSavedContent();
        } finally {
            if (fout != null) {
                fout.close();
            }
        }
    }

    /**
     * The file becomes current only after parsing and applying succeed; an error on close is
     * ignored.
     */
    public void load(File file) throws Exception {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            Object content = create(fin);
            doSetContent(content);
            resetModified();
            currentFile = file;
            hasContent = true;
            listenerSupport.fireLoadedContent();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The caller owns the stream, and it is not closed here. setContent clears currentFile, so
     * content loaded this way has no file.
     */
    public void load(InputStream in) throws Exception {
        Object content = create(in);
        setContent(content);
    }

    public void setContent(Object content) {
        doSetContent(content);
        resetModified();
        currentFile = null;
        hasContent = true;
        listenerSupport.fireLoadedContent();
    }

    public void newFile() {
        doNewFile();
        resetModified();
        currentFile = null;
        hasContent = false;
        listenerSupport.fireNewContent();
    }

    protected abstract void doSave(OutputStream fout) throws Exception;

    protected abstract void doSetContent(Object content);

    protected abstract void doNewFile();

    protected abstract void resetModified();
}
