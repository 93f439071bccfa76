package ch.valvanex.editor;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.border.TitledBorder;

/**
 * Everything an EditorIoToolbar shows or asks: its buttons, border, file chooser and questions.
 */
public interface EditorToolbarUiFactoryInterface {

    JFileChooser getFileChooser();

    ExampleFileFilter getFileFilter();

    /**
     * The factory in this package uses the toolbar as the parent of its dialogs.
     */
    void setEditorToolbar(EditorIoToolbar toolbar);

    TitledBorder createTitledBorder();

    /**
     * In EditorToolbarUiFactory, cmd.index picks the label.
     */
    JButton createButton(EditorIoToolbar.Command cmd);

    int getStrut();

    /**
     * The message of the exception thrown when a disabled command is used.
     */
    String getNotEnabledException(EditorIoToolbar.Command cmd);

    /**
     * Also the border title while no file is named.
     */
    String getNoNameTitle();

    /**
     * Returns a JOptionPane answer: YES_OPTION overwrites.
     */
    int askOverwrite(String fileName);

    /**
     * Returns a JOptionPane answer of a yes, no and cancel question.
     */
    int askSave();
}
