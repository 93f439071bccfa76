package ch.valvanex.util.gui;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * A panel that lays its children out in rows of at most maxPerRow.
 */
public class JGridPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public JGridPanel(boolean isDoubleBuffered, int maxPerRow, int count) {
        // Columns are min(maxPerRow, count) but at least 1, so count 0 still gives a valid layout;
        // 0 rows lets the rows grow as needed.
        super(new GridLayout(0, Math.max(1, Math.min(maxPerRow, count))), isDoubleBuffered);
    }
}
