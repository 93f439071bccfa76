package ch.valvanex.util.gui.rieditor;

import javax.swing.JComponent;

/**
 * Makes the parts of a row editor and carries out its actions on the rows.
 */
public abstract class AbstractRowItemUiFactory {

    protected Clipboard clipboard;

    public AbstractRowItemUiFactory(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    public Clipboard getClipboard() {
        return clipboard;
    }

    /**
     * The result must be a JComponent, because RowItemEditor casts it to Component, JComponent and
     * Container to add it and attach the copy menu.
     */
    public abstract RowUiInterface createRowUi(RowInterface row);

    public abstract JComponent createHeader();

    public abstract void addRow();

    /** Adds a copy of the row, which may come from another editor. */
    public abstract void pasteRow(RowInterface row);

    /**
     * Holds one copied row; one clipboard is shared by the editors between which rows can be
     * copied.
     */
    public static class Clipboard {

        private RowInterface row;

        /**
         * Null until a row is copied, and the paste button does nothing then.
         */
        public RowInterface getRow() {
            return row;
        }

        public void setRow(RowInterface row) {
            this.row = row;
        }
    }
}
