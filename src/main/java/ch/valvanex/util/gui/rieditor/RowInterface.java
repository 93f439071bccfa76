package ch.valvanex.util.gui.rieditor;

/**
 * A row of a row editor.
 */
public interface RowInterface {
}
