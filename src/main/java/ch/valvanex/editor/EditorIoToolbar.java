/*
 * A Swing panel with New, Load, Reload, Save and Save As buttons that drive an EditorInterface and
 * show the file name, with a modified marker, in its titled border. The buttons are wired to the
 * public methods by name through ExceptionActionListener. Each of those methods checks that its
 * command is enabled, offers to save unsaved changes through canChangeContent, and then calls the
 * editor. The editor's events copy modified and currentFile back from the editor, so the toolbar
 * follows it after every load, save, edit or new document.
 */
package ch.valvanex.editor;

import ch.valvanex.util.ExceptionActionListener;

import java.awt.Dimension;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class EditorIoToolbar extends JPanel {

    protected static final long serialVersionUID = 7534465479868137123L;
    protected static final String FILENAME_PREFIX = " [ ";
    /**
     * When modified, the title reads like " [ * name.ext ] ".
     */
    protected static final String FILENAME_MODIFIED_PREFIX = " [ * ";
    protected static final String FILENAME_POSTFIX = " ] ";
    protected EditorToolbarUiFactoryInterface uiFactory;
    protected EditorInterface editor;
    protected JButton[] buttons;
    protected boolean[] commandsEnabled;
    protected JFileChooser chooser;
    protected ExampleFileFilter fileFilter;
    protected String extension;
    protected File currentFile;
    protected TitledBorder border;
    protected boolean modified;

    /**
     * The factory receives this toolbar and the editor receives its listener before createGUI
     * builds the buttons, and the buttons must exist before they are wired.
     */
    @SuppressWarnings("LeakingThisInConstructor")
    public EditorIoToolbar(EditorInterface editor,
            EditorToolbarUiFactoryInterface uiFactory, String extension) {
        this.editor = editor;
        this.extension = extension;
        this.uiFactory = uiFactory;
        this.chooser = uiFactory.getFileChooser();
        this.fileFilter = uiFactory.getFileFilter();
        modified = false;

        uiFactory.setEditorToolbar(this);
        editor.addEditorListener(createEditorListener());

        // One flag per Command index from 0 to 4, all enabled at first; a disabled command makes
        // its method throw.
        commandsEnabled = new boolean[5];
        for (int i = 0; i < commandsEnabled.length; ++i) {
            commandsEnabled[i] = true;
        }

        createGUI();

        buttons[Command.NEW.index].addActionListener(new ExceptionActionListener(this, "newFile"));
        buttons[Command.LOAD.index].addActionListener(new ExceptionActionListener(this, "loadFile"));
        buttons[Command.RELOAD.index].addActionListener(new ExceptionActionListener(this, "reloadFile"));
        buttons[Command.SAVE.index].addActionListener(new ExceptionActionListener(this, "saveFile"));
        buttons[Command.SAVEAS.index].addActionListener(new ExceptionActionListener(this, "saveAsFile"));
    }

    protected EditorListenerInterface createEditorListener() {
        return new EditorListener();
    }

    public EditorInterface getEditor() {
        return editor;
    }

    public EditorToolbarUiFactoryInterface getUiFactory() {
        return uiFactory;
    }

    public void disableCommand(Command cmd) {
        commandsEnabled[cmd.index] = false;
    }

    public void enableCommand(Command cmd) {
        commandsEnabled[cmd.index] = true;
    }

    public void newFile() throws Exception {
        checkEnabled(Command.NEW);
        if (canChangeContent()) {
            editor.newFile();
        }
    }

    /**
     * Returns false when the dialog is cancelled or overwriting is declined; otherwise it returns
     * the result of the save.
     */
    public boolean saveAsFile() throws Exception {
        checkEnabled(Command.SAVEAS);

        chooser.setFileFilter(fileFilter);
        chooser.rescanCurrentDirectory();
        int r = chooser.showSaveDialog(JOptionPane.getFrameForComponent(this));
        File f = chooser.getSelectedFile();
        if (r == JFileChooser.APPROVE_OPTION && f != null) {
            String fullFileName = f.getAbsolutePath();
            // The check is case-sensitive: with extension "fsm", "a.FSM" becomes "a.FSM.fsm".
            if (!fullFileName.endsWith("." + extension)) {
                fullFileName += "." + extension;
            }
            f = new File(fullFileName);

            if (f.exists() == true && uiFactory.askOverwrite(fullFileName)
                    != JOptionPane.YES_OPTION) {
                return false;
            }

            // Set the file before saving so doSave writes to it and the title shows the new name;
            // a failed save puts the previous file back.
            File previous = currentFile;
            setFile(f);
            try {
                return doSave();
            } catch (Exception e) {
                setFile(previous);
                throw e;
            }
        }
        return false;
    }

    public boolean saveFile() throws Exception {
        checkEnabled(Command.SAVE);

        // Unmodified content counts as saved without writing, so a new document that was never
        // edited is not written.
        if (!modified) {
            return true;
        }
        if (currentFile == null) {
            return saveAsFile();
        } else {
            return doSave();
        }
    }

    public void reloadFile() throws Exception {
        checkEnabled(Command.RELOAD);

        // currentFile is cleared while asking, so answering Yes leads to Save As instead of
        // writing over the file about to be reloaded. The original file is restored whatever the
        // answer is.
        if (currentFile != null) {
            File save = currentFile;
            currentFile = null;

            if (canChangeContent()) {
                currentFile = save;
                editor.load(currentFile);
            } else {
                currentFile = save;
            }
        }
    }

    public void loadFile() throws Exception {
        checkEnabled(Command.LOAD);

        if (canChangeContent()) {
            chooser.rescanCurrentDirectory();
            chooser.setFileFilter(fileFilter);
            if (chooser.showOpenDialog(JOptionPane.getFrameForComponent(this))
                    == JFileChooser.APPROVE_OPTION) {
                File f = chooser.getSelectedFile();
                if (f != null) {
                    loadFile(f);
                }
            }
        }
    }

    /**
     * There is no enabled check and no unsaved-changes prompt here; loadFile() does both before
     * calling this.
     */
    public void loadFile(File file) throws Exception {
        String fullFileName = file.getAbsolutePath();
        if (!fullFileName.endsWith("." + extension)) {
            fullFileName += "." + extension;
        }
        editor.load(new File(fullFileName));
    }

    protected void createGUI() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(border = uiFactory.createTitledBorder());
        currentFile = null;
        setFile(null);
        buttons = new JButton[5];
        buttons[Command.NEW.index] = uiFactory.createButton(Command.NEW);
        buttons[Command.LOAD.index] = uiFactory.createButton(Command.LOAD);
        buttons[Command.RELOAD.index] = uiFactory.createButton(Command.RELOAD);
        // Reload starts disabled; the listener enables it only when there are changes and a file
        // to reload.
        buttons[Command.RELOAD.index].setEnabled(false);
        buttons[Command.SAVE.index] = uiFactory.createButton(Command.SAVE);
        buttons[Command.SAVEAS.index] = uiFactory.createButton(Command.SAVEAS);
        // Gap placed after every button, including the last one.
        Dimension dim = new Dimension(uiFactory.getStrut(), 0);
        for (int i = 0; i < buttons.length; ++i) {
            add(buttons[i]);
            add(Box.createRigidArea(dim));
        }
    }

    protected void setFile(File file) {
        currentFile = file;
        updateFileNameDisplay();
    }

    protected void checkEnabled(Command cmd) throws Exception {
        if (commandsEnabled[cmd.index] == false) {
            throw new Exception(uiFactory.getNotEnabledException(cmd));
        }
    }

    protected void updateFileNameDisplay() {
        String fname = FILENAME_PREFIX;
        if (modified) {
            fname = FILENAME_MODIFIED_PREFIX;
        }
        if (currentFile != null) {
            fname += currentFile.getName() + FILENAME_POSTFIX;
            border.setTitle(fname);
        } else {
            border.setTitle(fname + uiFactory.getNoNameTitle() + FILENAME_POSTFIX);
        }
        repaint();
    }

    /**
     * Returns true when there are no changes or the user declines to save, and false on cancel or
     * close. On Yes it returns whether the save succeeded; any other answer falls through to true.
     */
    public boolean canChangeContent() throws Exception {
        if (modified) {
            int keep;
            keep = uiFactory.askSave();
            if (keep == JOptionPane.YES_OPTION) {
                if (currentFile != null) {
                    return saveFile();
                } else {
                    return saveAsFile();
                }

            } else if (keep == JOptionPane.NO_OPTION) {
                return true;
            } else if (keep == JOptionPane.CANCEL_OPTION || keep == JOptionPane.CLOSED_OPTION) {
                return false;
            }
        }
        return true;

    }

    /**
     * editor.save fires savedContent, which refreshes modified and the title.
     */
    protected boolean doSave() throws Exception {
        editor.save(currentFile);

        return true;
    }

    /**
     * Fixed indexes 0 to 4 that select both a button and its enabled flag.
     */
    public static final class Command {

        protected int index;
        public static final Command NEW = new Command(0);
        public static final Command LOAD = new Command(1);
        public static final Command RELOAD = new Command(2);
        public static final Command SAVE = new Command(3);
        public static final Command SAVEAS = new Command(4);

        protected Command(int i) {
            this.index = i;
        }
    }

    protected class EditorListener implements EditorListenerInterface {

        /**
         * Copies the state from the editor instead of tracking it here.
         */
        protected void update() {

            modified = editor.isModified();
            currentFile = editor.getCurrentFile();
            updateFileNameDisplay();
            buttons[Command.RELOAD.index].setEnabled(modified && currentFile != null);
        }

        public void loadedContent(EditorInterface ei) {
            update();
        }

        public void savedContent(EditorInterface ei) {
            update();
        }

        public void modifiedContent(EditorInterface ei) {
            update();
        }

        public void newContent(EditorInterface ei) {
            update();
        }
    }
}
