/*
 * Contract for a file-backed editor. create only parses a stream, while load also applies the
 * result; listeners hear about loads, saves, edits and new documents.
 */
package ch.valvanex.editor;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public interface EditorInterface {

    boolean hasContent();

    File getCurrentFile();

    void save(File file) throws Exception;

    void load(InputStream stream) throws Exception;

    void load(File file) throws Exception;

    Object create(InputStream stream) throws Exception;

    void newFile();

    Object getContent();

    void setContent(Object content);

    boolean isModified();

    void addEditorListener(EditorListenerInterface dl);

    void removeEditorListener(EditorListenerInterface dl);

    List getEditorListeners();
}
