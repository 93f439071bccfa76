package ch.valvanex.util.gui.dndpanel;

/**
 * Marks a component that may be dragged onto a trash to be thrown away.
 */
public interface TrashableInterface {
}
