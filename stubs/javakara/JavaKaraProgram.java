/*
 * Stand-in for the base class of the host program that loads user programs of the actor world.
 * The host itself is not rebuilt: this holds only the members the project calls, a world of
 * leaves, an actor that walks it, an input dialog, and a window that shows the world.
 */
package javakara;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class JavaKaraProgram {

    private static final int CELL = 20;
    private static final int[][] STEPS = {{0, -1}, {-1, 0}, {0, 1}, {1, 0}};

    public final World world = new World();
    public final Kara kara = new Kara();
    public final Tools tools = new Tools();

    private JFrame frame;
    private JPanel panel;

    public abstract void myMainProgram();

    /** Opens a window that shows the world, runs myMainProgram and repaints. */
    public void run() {
        try {
            SwingUtilities.invokeAndWait(this::openWindow);
            myMainProgram();
            SwingUtilities.invokeAndWait(() -> {
                frame.pack();
                frame.repaint();
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void openWindow() {
        frame = new JFrame(getClass().getSimpleName());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        panel = new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            public Dimension getPreferredSize() {
                return new Dimension(world.sizeX * CELL + 1, world.sizeY * CELL + 1);
            }

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                for (int x = 0; x < world.sizeX; x++) {
                    for (int y = 0; y < world.sizeY; y++) {
                        g.setColor(Color.lightGray);
                        g.drawRect(x * CELL, y * CELL, CELL, CELL);
                        if (world.leaves[x][y]) {
                            g.setColor(new Color(0, 140, 0));
                            g.fillOval(x * CELL + 3, y * CELL + 3, CELL - 6, CELL - 6);
                        }
                    }
                }
                int cx = kara.x * CELL + CELL / 2;
                int cy = kara.y * CELL + CELL / 2;
                g.setColor(Color.red);
                g.drawOval(cx - 6, cy - 6, 12, 12);
                g.drawLine(cx, cy, cx + STEPS[kara.direction][0] * 9, cy + STEPS[kara.direction][1] * 9);
            }
        };
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setVisible(true);
    }

    /** Shows a change of the world at once, as the host does, once the window is open. */
    private void changed() {
        if (panel == null) {
            return;
        }
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.pack();
                panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A torus of fields, each with or without a leaf. */
    public class World {

        private int sizeX = 21;
        private int sizeY = 21;
        private boolean[][] leaves = new boolean[sizeX][sizeY];

        public void setSize(int width, int height) {
            sizeX = width;
            sizeY = height;
            leaves = new boolean[width][height];
            changed();
        }

        public int getSizeX() {
            return sizeX;
        }

        public int getSizeY() {
            return sizeY;
        }

        public void clearAll() {
            leaves = new boolean[sizeX][sizeY];
            changed();
        }

        public void setLeaf(int x, int y, boolean leaf) {
            leaves[x][y] = leaf;
            changed();
        }

        public boolean isLeaf(int x, int y) {
            return leaves[x][y];
        }
    }

    /**
     * The actor. Directions turn counter-clockwise: 0 up, 1 left, 2 down, 3 right; a move past the
     * edge comes in on the other side.
     */
    public class Kara {

        private int x;
        private int y;
        private int direction;

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            changed();
        }

        public void setDirection(int direction) {
            this.direction = direction;
            changed();
        }

        public void move() {
            x = Math.floorMod(x + STEPS[direction][0], world.sizeX);
            y = Math.floorMod(y + STEPS[direction][1], world.sizeY);
            changed();
        }

        public void turnLeft() {
            direction = (direction + 1) % 4;
            changed();
        }

        public void turnRight() {
            direction = (direction + 3) % 4;
            changed();
        }

        public void putLeaf() {
            world.leaves[x][y] = true;
            changed();
        }
    }

    public static class Tools {

        public String stringInput(String prompt) {
            return JOptionPane.showInputDialog(prompt);
        }
    }
}
