/*
 * Shows a header over a vertical stack of row uis. Each row ui is built by the shared factory and
 * gets a context menu whose Copy item puts that row on the factory's clipboard. The add and paste
 * buttons only call the factory. The editor changes its rows only when setRows is called, and
 * highlight marks a row by its position in the list last given to setRows.
 */
package ch.valvanex.util.gui.rieditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Shows the factory's header over one row ui per row, with buttons that add a row and paste the
 * copied one; the context menu of a row copies it.
 */
public class RowItemEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    private AbstractRowItemUiFactory factory;
    /**
     * Holds the header first and then one row ui per row, stacked top to bottom by the BoxLayout
     * set in the constructor.
     */
    private JPanel rowsPanel = new JPanel();
    /**
     * Row uis in the order of the last list given to setRows, so a position here is the row index
     * that highlight uses.
     */
    private Vector<RowUiInterface> rowUis = new Vector<RowUiInterface>();

    public RowItemEditor(AbstractRowItemUiFactory factory, String addText, String pasteText) {
        super(new BorderLayout());
        this.factory = factory;
        rowsPanel.setLayout(new BoxLayout(rowsPanel, BoxLayout.Y_AXIS));
        rowsPanel.add(factory.createHeader());
        // Placing the stack at NORTH of a BorderLayout panel keeps the rows at their preferred
        // height at the top, instead of stretching them over the whole center.
        JPanel rows = new JPanel(new BorderLayout());
        rows.add(rowsPanel, BorderLayout.NORTH);
        add(rows, BorderLayout.CENTER);
        JButton addButton = new JButton(addText);
        addButton.addActionListener(e -> factory.addRow());
        JButton pasteButton = new JButton(pasteText);
        pasteButton.addActionListener(e -> {
            // Paste does nothing until something has been copied. The clipboard is not cleared
            // afterwards, so the same row can be pasted again and again.
            if (factory.getClipboard().getRow() != null) {
                factory.pasteRow(factory.getClipboard().getRow());
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(addButton);
        buttons.add(pasteButton);
        add(buttons, BorderLayout.SOUTH);
    }

    public void setRows(List<? extends RowInterface> rows) {
        for (RowUiInterface rowUi : rowUis) {
            // Removes only the row uis, so the header added in the constructor stays first.
            rowsPanel.remove((Component) rowUi);
        }
        rowUis.clear();
        for (RowInterface row : rows) {
            // The factory's row ui must be a JComponent, as the casts below require; any other
            // component makes setRows throw ClassCastException.
            RowUiInterface rowUi = factory.createRowUi(row);
            JPopupMenu menu = new JPopupMenu();
            JMenuItem copy = new JMenuItem("Copy");
            // The listener captures this loop's row, so each menu copies the row its own ui was
            // made for.
            copy.addActionListener(e -> factory.getClipboard().setRow(row));
            menu.add(copy);
            ((JComponent) rowUi).setComponentPopupMenu(menu);
            // Makes the nested children use the row's menu, so a right click anywhere inside the
            // row ui opens Copy, not just a click on its background.
            inheritPopupMenu((Container) rowUi);
            rowUis.add(rowUi);
            rowsPanel.add((Component) rowUi);
        }
        // Needed after adding and removing children, so that the layout is redone and the new rows
        // appear.
        revalidate();
        repaint();
    }

    /**
     * Walks the tree below the container. Recursion stops at children that are not JComponents, so
     * their descendants are left unchanged.
     */
    private static void inheritPopupMenu(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JComponent) {
                ((JComponent) child).setInheritsPopupMenu(true);
                inheritPopupMenu((Container) child);
            }
        }
    }

    /** Marks the row at rowIndex and its part at index; -1 as rowIndex clears the marks. */
    public void highlight(int rowIndex, int index) {
        // Every row is called, so the previous mark is always cleared. Any rowIndex outside
        // 0..size-1, such as -1, unmarks all rows. Example with three rows and highlight(1, 2):
        // setHighlight(false, 2), (true, 2), (false, 2).
        for (int i = 0; i < rowUis.size(); i++) {
            rowUis.get(i).setHighlight(i == rowIndex, index);
        }
    }
}
