/*
 * Events an editor fires after its content is loaded, saved, modified or replaced by a new
 * document.
 */
package ch.valvanex.editor;

public interface EditorListenerInterface {

    void loadedContent(EditorInterface e);

    void savedContent(EditorInterface e);

    void modifiedContent(EditorInterface e);

    void newContent(EditorInterface e);
}
