package ch.valvanex.util.gui.rieditor;

/**
 * The component that shows a row in a row editor.
 */
public interface RowUiInterface {

    /**
     * Implementations must also be JComponents, because the editor casts them to add them and
     * attach their menu.
     */
    RowInterface getRow();

    /** Marks the row, and the part of it at index unless that is -1, or clears the mark. */
    void setHighlight(boolean highlighted, int index);
}
