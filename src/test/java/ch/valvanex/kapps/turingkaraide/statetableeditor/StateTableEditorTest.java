/*
 * Builds a two-state machine in code, attaches a `StateTableEditor` with the Turing Kara UI
 * factory, and works its Swing components, found by type and text. It checks that edits to
 * sensors, commands and target reach the model. It also checks that tabs and target lists follow
 * states being added, renamed and removed.
 */
package ch.valvanex.kapps.turingkaraide.statetableeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import ch.valvanex.kapps.actorfsm.ActorTypeInterface;
import ch.valvanex.kapps.actorfsm.State;
import ch.valvanex.kapps.actorfsm.StateMachine;
import ch.valvanex.kapps.actorfsm.Transition;
import ch.valvanex.kapps.actorfsm.editor.statetableeditor.StateTableEditor;
import ch.valvanex.kapps.turingkaraide.TuringKara;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class StateTableEditorTest {

    /**
     * Components are collected depth-first in child order, so indexes such as `get(1)` depend on
     * the editor's component layout.
     */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(all((Container) child, type));
        }
        return found;
    }

    /**
     * Throws an `AssertionError` naming the text, so a missing button fails with a clear message.
     */
    static AbstractButton button(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class)) {
            if (text.equals(b.getText())) return b;
        }
        throw new AssertionError(text);
    }

    @Test
    void turingRowsEditSensorsCommandsAndTargetAndTabsFollowTheStates() {
        ActorTypeInterface type = new TuringKara().getActorType();
        StateMachine machine = new StateMachine();
        State a = new State(machine, "a", "", type.getSensors());
        // The stop state has no sensors and is marked final, so the machine has one ordinary and
        // one final state.
        State stop = new State(machine, "stop");
        stop.setFinalState(true);
        machine.addState(a);
        machine.addState(stop);
        StateTableEditor table = new StateTableEditor(new TuringKaraActorFsmEditorUiFactory(), type);
        table.setStateMachine(machine);
        // There is one tab per state of the machine.
        assertEquals(2, table.getTabCount());

        // The new transition goes to `a`, the state in the first tab, and its target defaults to
        // `a` itself.
        button(table, "New transition").doClick();
        Transition t = a.getTransitions()[0];
        assertSame(a, t.getTo());
        // The second sensor panel in component order is taken as the new transition's row.
        // Clicking its first label switches sensor 0 from 0 to 1, and clicking again switches it
        // back.
        TuringKaraSensorPanel sensors = all(table, TuringKaraSensorPanel.class).get(1);
        JLabel first = all(sensors, JLabel.class).get(0);
        MouseEvent click = new MouseEvent(first, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
        first.getMouseListeners()[0].mouseClicked(click);
        assertEquals(1, t.getSensorInput(type.getSensors()[0]));
        first.getMouseListeners()[0].mouseClicked(click);
        assertEquals(0, t.getSensorInput(type.getSensors()[0]));

        List<JComboBox> boxes = all(table, JComboBox.class);
        // The first combo box sets the transition's first command; the second sets its target
        // state.
        boxes.get(0).setSelectedItem("write #");
        assertEquals("write #", t.getCommands()[0].getName());
        all(table, JComboBox.class).get(1).setSelectedItem("stop");
        assertSame(stop, t.getTo());
        // The button labelled with a command removes that command from the transition.
        button(table, "write #").doClick();
        assertEquals(0, t.getCommands().length);

        // A state added to the model after `setStateMachine` gets a tab, so the table listens to
        // the machine. A rename updates both the tab title and the target list, which keeps state
        // order.
        State b = new State(machine, "b", "", type.getSensors());
        machine.addState(b);
        assertEquals(3, table.getTabCount());
        b.setName("c");
        assertEquals("c", table.getTitleAt(2));
        assertEquals(List.of("a", "stop", "c"), comboItems(all(table, JComboBox.class).get(1)));
        // Removing the state drops its tab and its target entry again.
        machine.removeState(b);
        assertEquals(2, table.getTabCount());
        assertEquals(List.of("a", "stop"), comboItems(all(table, JComboBox.class).get(1)));
    }

    static List<Object> comboItems(JComboBox<?> box) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++) items.add(box.getItemAt(i));
        return items;
    }
}
