/*
 * Tests the state machine editor on a three-state automaton: a, b and c, with a-0-b, b-1-c, c-1-b,
 * and a as the start. The operations are checked through undo and redo: deleting, clearing,
 * changing inputs, and setting the start and accepting flags. Mouse drags through the controller,
 * the organic layout, grid spacing and the example window are tested too. The transitions helper
 * turns the model and the view into one string, so each assertion compares both at once.
 */
package ch.ethz.fsmgui.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.ethz.fsmgui.controller.FSMEditorOperations;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.OrganicLayouter;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiFunction;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FSMEditorOperationsTest {

    Automaton automaton;
    Automaton.AutomatonState a, b, c;
    FSMView view;
    FSMEditorOperations ops;

    /**
     * Runs before every test, so each test starts from the same automaton. The view and operations
     * are made after the states and transitions are in place.
     */
    @BeforeEach
    void automaton() {
        automaton = new Automaton("test");
        a = automaton.new AutomatonState("a", 50, 50);
        b = automaton.new AutomatonState("b", 200, 50);
        c = automaton.new AutomatonState("c", 50, 200);
        automaton.addState(a);
        automaton.addState(b);
        automaton.addState(c);
        automaton.setStartState(a);
        a.addTransition('0', b);
        b.addTransition('1', c);
        c.addTransition('1', b);
        view = new FSMView(automaton);
        ops = new FSMEditorOperations(automaton, view);
    }

    /** The transitions of the automaton as "from-input-to", and those of the view as "from-label-to". */
    String transitions() {
        // The TreeSet sorts its entries, so the string does not depend on the order in which
        // states or transitions are returned.
        Set<String> model = new TreeSet<>();
        for (Object o : automaton.getAllStates()) {
            FSMStateInterface s = (FSMStateInterface) o;
            if (s.getInputs() == null) continue;
            for (Object in : s.getInputs()) {
                for (Object to : s.getNextStateSet(in)) {
                    model.add(s.getLabel() + "-" + in + "-" + ((FSMStateInterface) to).getLabel());
                }
            }
        }
        Set<String> shown = new TreeSet<>();
        // The view keeps one transition per state pair with a joined label, so the view's b-0|1-c
        // stands for the model's b-0-c and b-1-c.
        for (int i = 0; i < view.getNofTransitions(); i++) {
            shown.add(view.getTransition(i).from.getLabel() + "-" + view.getTransition(i).label.getLabelString()
                    + "-" + view.getTransition(i).to.getLabel());
        }
        // For the fresh automaton this gives "[a-0-b, b-1-c, c-1-b] [a-0-b, b-1-c, c-1-b] 3".
        return model + " " + shown + " " + view.getNofStates();
    }

    @Test
    void deletingAStateWithItsTransitionsUndoesAndRedoes() {
        String before = transitions();
        // All three transitions touch b, so deleting b leaves two states and no transitions.
        ops.deleteState(b);
        assertEquals("[] [] 2", transitions());
        ops.undo();
        assertEquals(before, transitions());
        ops.redo();
        assertEquals("[] [] 2", transitions());
        // A second undo after a redo checks that the undo entry survives redo and restores the
        // same state.
        ops.undo();
        assertEquals(before, transitions());
    }

    @Test
    void undoOfDeletingTheStartStateRestoresTheStart() {
        ops.deleteState(a);
        assertNull(automaton.getStartState());
        ops.undo();
        assertSame(a, automaton.getStartState());
        assertTrue(view.getState(a).isStart());
        ops.redo();
        assertNull(automaton.getStartState());
    }

    @Test
    void aBandDroppedOnFreeSpaceLeavesUndoAndRedo() {
        AutomatonController controller = new AutomatonController(automaton, view, null);
        // The size and fit make the model-to-view mapping used by mouse() match the one the
        // controller uses.
        view.setSize(400, 300);
        view.fit();
        MouseInputListener mouse = controller.getMouseInputListener();
        // Adding and then undoing the transition leaves an entry to redo. The band drag that
        // follows must keep it.
        controller.getFSMEditorOperations().addTransition(a, c, '1');
        String added = transitions();
        controller.getFSMEditorOperations().undo();
        // The drag starts beside a and is released at 200,200, where no state lies, so it adds
        // nothing and the redo history survives.
        mouse.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 70, 50));
        mouse.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 200, 200));
        mouse.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 200, 200));
        controller.getFSMEditorOperations().redo();
        assertEquals(added, transitions());
    }

    /** The middle of the model points where the view shows the first thing it finds. */
    Point2D middle(BiFunction<Double, Double, Object> at) {
        Object found = null;
        double sumX = 0, sumY = 0, n = 0;
        // Scans whole model units in a 260 by 260 area. If nothing is found, n stays 0 and both
        // coordinates are NaN.
        for (double y = 0; y < 260; y++) {
            for (double x = 0; x < 260; x++) {
                Object here = at.apply(x, y);
                // Only hits on the first object found count, so when several objects are hit the
                // mean belongs to just one of them. For example, hits at (10,20) and (12,22) give
                // (11,21).
                if (here != null && (found == null || here == found)) {
                    found = here;
                    sumX += x;
                    sumY += y;
                    n++;
                }
            }
        }
        return new Point2D.Double(sumX / n, sumY / n);
    }

    @Test
    void aLabelDraggedAfterAClickOnAHeadLeavesTheTransitions() {
        AutomatonController controller = new AutomatonController(automaton, view, null);
        view.setSize(400, 300);
        view.fit();
        view.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
        // Head points count only where no label or state is also hit, so the click lands on the
        // arrow head alone.
        Point2D head = middle((x, y) -> view.getTransitionLabelAt(x, y) == null && view.getStateAt(x, y) == null
                ? view.getTransitionHeadAt(x, y) : null);
        Point2D label = middle(view::getTransitionLabelAt);
        String before = transitions();
        MouseInputListener mouse = controller.getMouseInputListener();
        // A click on the head, followed by a 20,20 drag of the label, must change neither the
        // transitions nor their inputs.
        mouse.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, head.getX(), head.getY()));
        mouse.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, head.getX(), head.getY()));
        mouse.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, label.getX(), label.getY()));
        mouse.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, label.getX() + 20, label.getY() + 20));
        mouse.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, label.getX() + 20, label.getY() + 20));
        assertEquals(before, transitions());
    }

    @Test
    void organicLayoutRunsOnAnEmptyViewAndMovesStatesOffASharedCenter() {
        // Putting b on a's position gives two states one shared center. The layout must separate
        // them without making any coordinate NaN.
        b.setPosition(50, 50);
        OrganicLayouter.layout(view);
        assertFalse(Double.isNaN(a.getX() + a.getY() + b.getX() + b.getY()));
        assertFalse(a.getX() == b.getX() && a.getY() == b.getY());
        ops.clear();
        OrganicLayouter.layout(view);
        assertEquals(0, view.getNofStates());
    }

    @Test
    void aLargerStateDistanceKeepsGridAlignedStatesApart() {
        // The state d at 60,60 is about 14 units from a. With grid alignment and a minimum
        // distance of 100, it must end up at least 100 from a.
        view.alignWithGrid(true);
        view.setMinStateDist(100);
        Automaton.AutomatonState d = automaton.new AutomatonState("d", 60, 60);
        automaton.addState(d);
        double distance = Point2D.distance(view.getState(d).getCenterX(), view.getState(d).getCenterY(),
                view.getState(a).getCenterX(), view.getState(a).getCenterY());
        assertTrue(distance >= 100, "distance " + distance);
    }

    /** A left button event at the model point x, y. */
    MouseEvent mouse(int id, double x, double y) {
        Point2D p = view.getViewCoords(new Point2D.Double(), x, y);
        // The point is truncated to whole view pixels. The event is a left button press with click
        // count 1 and no popup trigger.
        return new MouseEvent(view, id, 0, InputEvent.BUTTON1_MASK, (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1);
    }

    @Test
    void clearUndoesToTheSameStatesTransitionsAndStartState() {
        String before = transitions();
        ops.clear();
        assertEquals("[] [] 0", transitions());
        assertNull(automaton.getStartState());
        ops.undo();
        assertEquals(before, transitions());
        assertSame(a, automaton.getStartState());
        assertTrue(view.getStartState().isStart());
        ops.redo();
        assertEquals("[] [] 0", transitions());
    }

    @Test
    void transitionInputsAreReplacedMergedInTheViewAndUndone() {
        String before = transitions();
        // Replaces b-c's input 1 with 0 and 1. The model then holds two transitions, and the view
        // shows a single one labelled 0|1.
        ops.setTransitionInput(view.getTransition(b, c), new Object[] {'0', '1'});
        assertEquals("[a-0-b, b-0-c, b-1-c, c-1-b] [a-0-b, b-0|1-c, c-1-b] 3", transitions());
        ops.undo();
        assertEquals(before, transitions());
        ops.redo();
        // Redo reapplies the input change. The two undos then take back the start change and the
        // accepting flag, in reverse order.
        ops.setStateAccepting(c, true);
        ops.setStartState(c);
        assertTrue(view.getState(c).isAccepting() && view.getState(c).isStart() && !view.getState(a).isStart());
        ops.undo();
        ops.undo();
        assertTrue(!view.getState(c).isAccepting() && view.getState(a).isStart());
    }

    @Test
    void exampleAddsAStateOnDoubleClickInBothViews() throws Exception {
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = AutomatonExample.show());
        FSMView editor = (FSMView) frame[0].getContentPane().getComponent(0);
        FSMView viewer = (FSMView) frame[0].getContentPane().getComponent(1);
        SwingUtilities.invokeAndWait(() -> {
            // The click count is 2, and the event goes straight to the editor's first mouse
            // listener. Afterwards both views show three states, and the viewer's state at index 2
            // is labelled q0.
            MouseEvent press = new MouseEvent(editor, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK,
                    editor.getWidth() / 2, editor.getHeight() - 30, 2, false, MouseEvent.BUTTON1);
            editor.getMouseListeners()[0].mousePressed(press);
        });
        assertEquals(3, editor.getNofStates());
        assertEquals(3, viewer.getNofStates());
        assertEquals("q0", viewer.getState(2).getLabel());
        frame[0].dispose();
    }
}
