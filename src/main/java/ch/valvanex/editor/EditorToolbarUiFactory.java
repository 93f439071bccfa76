/*
 * Supplies the buttons, titled border, file chooser and yes or no questions for an EditorIoToolbar
 * that handles one file extension. The toolbar must be set before the questions are asked, because
 * it is their dialog parent.
 */
package ch.valvanex.editor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

/**
 * The buttons, file chooser and questions of an EditorIoToolbar for files with one extension.
 */
public class EditorToolbarUiFactory implements EditorToolbarUiFactoryInterface {

    /**
     * Indexed by Command.index, so the order here must match those indices; createButton and
     * getNotEnabledException both read it.
     */
    protected static final String[] COMMAND_NAMES = {"New", "Load", "Reload", "Save", "Save as"};
    /**
     * Starts browsing in the working directory of the program.
     */
    protected JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
    protected ExampleFileFilter fileFilter;
    protected EditorIoToolbar toolbar;

    public EditorToolbarUiFactory(String extension, String description) {
        fileFilter = new ExampleFileFilter(extension, description);
    }

    public JFileChooser getFileChooser() {
        return chooser;
    }

    public ExampleFileFilter getFileFilter() {
        return fileFilter;
    }

    public void setEditorToolbar(EditorIoToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public TitledBorder createTitledBorder() {
        return BorderFactory.createTitledBorder(getNoNameTitle());
    }

    public JButton createButton(EditorIoToolbar.Command cmd) {
        return new JButton(COMMAND_NAMES[cmd.index]);
    }

    public int getStrut() {
        return 5;
    }

    public String getNotEnabledException(EditorIoToolbar.Command cmd) {
        // For index 3 this gives the text "Save" is not available here.
        return "\"" + COMMAND_NAMES[cmd.index] + "\" is not available here.";
    }

    public String getNoNameTitle() {
        return "unnamed";
    }

    public int askOverwrite(String fileName) {
        // The toolbar from setEditorToolbar is the parent of both dialogs; until it is set, the
        // parent is null.
        return JOptionPane.showConfirmDialog(toolbar, "The file " + fileName
                + " exists already. Overwrite it?", "Save as", JOptionPane.YES_NO_OPTION);
    }

    public int askSave() {
        return JOptionPane.showConfirmDialog(toolbar, "Save the changes?", "Save",
                JOptionPane.YES_NO_CANCEL_OPTION);
    }
}
