/*
 * Drives `TuringKaraIde` through its Swing components. Reflection reaches the world editor, the
 * program editor and the interpreter. `button()` finds buttons by label, and `row()` writes the
 * first world row as text with the actor's cell in brackets. One test loads the example world and
 * program, steps twice and runs to the end; the other edits the world with simulated mouse
 * presses.
 */
package ch.valvanex.kapps.turingkaraide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.valvanex.editor.AbstractEditor;
import ch.valvanex.kapps.world.World;
import ch.valvanex.kapps.world.WorldObjectInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TuringKaraIdeTest {

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Searches depth-first and returns the first button with that exact text, or null.
     */
    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The symbols of the first row, the actor's field marked with brackets. */
    static String row(World world) {
        StringBuilder s = new StringBuilder();
        for (int x = 0; x < world.getSizeX(); x++) {
            String letter = "", open = "", close = "";
            // A cell shows the letter of the last symbol on its stack, or nothing. `[]` therefore
            // means the actor stands on an empty cell.
            for (WorldObjectInterface o : world.getField(x, 0).getStack()) {
                if (o instanceof TuringObject) letter = ((TuringObject) o).getLetter();
                if (o instanceof TuringKara) {
                    open = "[";
                    close = "]";
                }
            }
            s.append(open).append(letter).append(close);
        }
        return s.toString();
    }

    @Test
    void readmeProgramRunsOnReadmeWorld() throws Exception {
        TuringKaraIde[] ide = new TuringKaraIde[1];
        // The IDE is built and used on the event dispatch thread through `invokeAndWait`.
        SwingUtilities.invokeAndWait(() -> ide[0] = new TuringKaraIde());
        AbstractEditor worldEditor = (AbstractEditor) field(ide[0], "worldEditor");
        AbstractEditor programEditor = (AbstractEditor) field(ide[0], "programEditor");
        SwingUtilities.invokeAndWait(() -> {
            try {
                worldEditor.load(new File("examples/turing/invert-world.xml"));
                programEditor.load(new File("examples/turing/invert-program.xml"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The first Step runs in the same EDT task as the loads; after it the actor is still
            // on cell 0.
            button(ide[0].getContentPane(), "Step").doClick();
        });
        World world = (World) worldEditor.getContent();
        assertEquals("[1]110100#", row(world));
        SwingUtilities.invokeAndWait(() -> button(ide[0].getContentPane(), "Step").doClick());
        assertEquals("1[1]10100#", row(world));
        // After the second step the actor is on cell 1, and the `right` button is highlighted
        // orange.
        assertEquals(Color.orange, button(ide[0].getContentPane(), "right").getBackground());
        SwingUtilities.invokeAndWait(() -> button(ide[0].getContentPane(), "Run").doClick());
        // The test polls every 100 ms, at most 300 times, until the `interpreter` field becomes
        // null, which is when the run has ended.
        for (int i = 0; i < 300 && field(ide[0], "interpreter") != null; i++) {
            Thread.sleep(100);
        }
        assertEquals("1001011[#]", row(world));
        ide[0].dispose();
    }

    @Test
    void clicksEditTheWorld() throws Exception {
        TuringKaraIde ide = new TuringKaraIde();
        AbstractEditor worldEditor = (AbstractEditor) field(ide, "worldEditor");
        JPanel panel = (JPanel) field(worldEditor, "panel");
        // Repeated left presses on one cell give different contents: one press on cell 0, two on
        // cells 1 and 2, and three on cell 3 give `[0]11#`.
        for (int x : new int[] {0, 1, 1, 2, 2, 3, 3, 3}) {
            click(panel, x, MouseEvent.BUTTON1);
        }
        assertEquals("[0]11#", row((World) worldEditor.getContent()).substring(0, 6));
        assertTrue(worldEditor.isModified());
        // A right press and then a left press on cell 3 leave the actor on an empty cell 3, with
        // no bracket left on cell 0.
        click(panel, 3, MouseEvent.BUTTON3);
        click(panel, 3, MouseEvent.BUTTON1);
        assertEquals("011[]", row((World) worldEditor.getContent()));
        ide.dispose();
    }

    static void click(JPanel panel, int x, int button) {
        // Cell x is hit at `x * 36 + 10`, inside that cell if cells are 36 pixels wide as the test
        // assumes. The listener is called directly, not through the event queue.
        panel.getMouseListeners()[0].mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, x * 36 + 10, 10, 1, false, button));
    }
}
