/*
 * Tests the editor base class and its file toolbar with a one-line text editor. Save, load, new
 * file and setContent must fire their events only after the current file and modified flag are
 * updated. The toolbar's border title marks unsaved changes, and the answer to the save question
 * decides whether new or reload goes ahead. A disabled command shows the factory's message in a
 * dialog.
 */
package ch.valvanex.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorIoToolbarTest {

    /** An editor of one line of text, as the programs' editors are built on AbstractEditor. */
    static class TextEditor extends AbstractEditor {
        String text = "";
        boolean modified;

        void type(String s) {
            text += s;
            modified = true;
            // Notifies listeners, such as the toolbar, whose title gains a * after typing.
            listenerSupport.fireModifiedContent();
        }

        public boolean isModified() {
            return modified;
        }

        public Object getContent() {
            return text;
        }

        /**
         * Reads the whole stream as UTF-8, the encoding doSave writes.
         */
        public Object create(InputStream stream) throws Exception {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }

        protected void doSave(OutputStream fout) throws Exception {
            fout.write(text.getBytes(StandardCharsets.UTF_8));
        }

        protected void doSetContent(Object content) {
            text = (String) content;
        }

        protected void doNewFile() {
            text = "";
        }

        protected void resetModified() {
            modified = false;
        }
    }

    /**
     * Returns a set answer instead of asking, so new and reload run without a dialog.
     */
    static class Answering extends EditorToolbarUiFactory {
        int answer;

        Answering() {
            super("txt", "Texts");
        }

        public int askSave() {
            return answer;
        }
    }

    @TempDir
    Path dir;

    @Test
    void editorFiresItsEventsAfterUpdatingFileAndModifiedState() throws Exception {
        TextEditor editor = new TextEditor();
        List<String> events = new ArrayList<>();
        // Each handler records the file and state at the moment of the event, so the list shows
        // the order of the updates.
        editor.addEditorListener(new EditorListenerAdapter() {
            public void loadedContent(EditorInterface e) {
                events.add("loaded " + e.getCurrentFile() + " " + e.isModified());
            }

            public void savedContent(EditorInterface e) {
                events.add("saved " + e.getCurrentFile().getName() + " " + e.isModified());
            }

            public void newContent(EditorInterface e) {
                events.add("new " + e.getCurrentFile() + " " + e.hasContent());
            }
        });
        File file = dir.resolve("a.txt").toFile();
        editor.type("hello");
        editor.save(file);
        editor.newFile();
        assertEquals("", editor.getContent());
        editor.load(file);
        assertEquals("hello", editor.getContent());
        assertEquals(file, editor.getCurrentFile());
        // Setting content reports loaded with no current file.
        editor.setContent("other");
        assertNull(editor.getCurrentFile());
        // After newFile there is no current file, and hasContent is false even though the text is
        // the empty string.
        assertEquals(List.of("saved a.txt false", "new null false", "loaded " + file + " false",
                "loaded null false"), events);
    }

    @Test
    void titleMarksChangesUntilSavedAndUnsavedChangesCanBeDiscardedOrKept() throws Exception {
        TextEditor editor = new TextEditor();
        Answering factory = new Answering();
        EditorIoToolbar toolbar = new EditorIoToolbar(editor, factory, "txt");
        TitledBorder border = (TitledBorder) toolbar.getBorder();
        // The title reads unnamed while there is no file. Once there is a file it shows the file
        // name, with a * in front while changes are unsaved.
        assertEquals(" [ unnamed ] ", border.getTitle());
        File file = dir.resolve("b.txt").toFile();
        editor.save(file);
        editor.type("x");
        assertEquals(" [ * b.txt ] ", border.getTitle());
        // Reload is enabled once there is a file to reload from.
        assertTrue(toolbar.buttons[EditorIoToolbar.Command.RELOAD.index].isEnabled());
        // With a current file, saveFile writes to it, returns true, clears the *, and the file
        // then holds "x".
        assertTrue(toolbar.saveFile());
        assertEquals(" [ b.txt ] ", border.getTitle());
        assertEquals("x", Files.readString(file.toPath()));

        editor.type("y");
        // CANCEL keeps the unsaved "y", so newFile changes nothing.
        factory.answer = JOptionPane.CANCEL_OPTION;
        toolbar.newFile();
        assertEquals("xy", editor.getContent());
        // NO discards unsaved changes. Reload goes back to the saved "x", and the later newFile
        // drops "z" and resets the title to unnamed.
        factory.answer = JOptionPane.NO_OPTION;
        toolbar.reloadFile();
        assertEquals("x", editor.getContent());
        editor.type("z");
        toolbar.newFile();
        assertEquals("", editor.getContent());
        assertEquals(" [ unnamed ] ", border.getTitle());
    }

    @Test
    void disabledCommandShowsTheFactorysMessage() throws Exception {
        EditorIoToolbar toolbar = new EditorIoToolbar(new TextEditor(), new EditorToolbarUiFactory("txt", "Texts"), "txt");
        toolbar.disableCommand(EditorIoToolbar.Command.SAVEAS);
        JButton saveAs = toolbar.buttons[EditorIoToolbar.Command.SAVEAS.index];
        // The click runs later on the event thread, and the loop polls every 50 ms until a showing
        // JDialog is found.
        SwingUtilities.invokeLater(saveAs::doClick);
        JDialog dialog = null;
        while (dialog == null) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    dialog = (JDialog) w;
                }
            }
        }
        // The message puts the command's name in double quotes.
        assertTrue(texts(dialog).contains("\"Save as\" is not available here."), texts(dialog).toString());
        dialog.dispose();
    }

    /**
     * Collects the label texts depth first, in child order, from the whole tree below c.
     */
    static List<String> texts(Container c) {
        List<String> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) {
                found.add(((JLabel) child).getText());
            }
            if (child instanceof Container) {
                found.addAll(texts((Container) child));
            }
        }
        return found;
    }
}
