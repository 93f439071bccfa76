/*
 * Tests the actor FSM editor with one Turing Kara actor. The fields build a fresh editor for each
 * test instance. `program()` puts a two-state machine straight into the model, and `dump()` writes
 * the model and the diagram positions out as text. Save/load, undo, clear and clipboard round
 * trips are then checked by comparing two dumps as strings. The tests also check that the state
 * table tabs and the diagram view counts follow the model, and that malformed program files are
 * refused with their configured message.
 */
package ch.valvanex.kapps.actorfsm.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.ethz.fsmgui.controller.FSMEditorOperations;
import ch.ethz.fsmgui.view.FSMView;
import ch.valvanex.kapps.actorfsm.ActorInterface;
import ch.valvanex.kapps.actorfsm.ActorTypeInterface;
import ch.valvanex.kapps.actorfsm.CommandTypeInterface;
import ch.valvanex.kapps.actorfsm.SensorTypeInterface;
import ch.valvanex.kapps.actorfsm.State;
import ch.valvanex.kapps.actorfsm.StateMachine;
import ch.valvanex.kapps.actorfsm.Transition;
import ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor.ActorGuiFsmController;
import ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiState;
import ch.valvanex.kapps.actorfsm.editor.io.StateMachineOutputter;
import ch.valvanex.kapps.turingkaraide.TuringKara;
import ch.valvanex.kapps.turingkaraide.statetableeditor.TuringKaraActorFsmEditorUiFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActorFsmEditorTest {

    TuringKara kara = new TuringKara();
    ActorTypeInterface type = kara.getActorType();
    /**
     * One editor is built for the single actor; `single` below is that actor's editor, and the
     * tests read its model, state table, diagram view and controller.
     */
    ActorFsmEditor editor = new ActorFsmEditor(new ActorInterface[] {kara}, new TuringKaraActorFsmEditorUiFactory(), false);
    SingleActorFsmEditor single = editor.getSingleActorFsmEditor(kara);

    /**
     * JUnit injects a new temporary directory for each test, so saved files never leak between
     * tests.
     */
    @TempDir
    Path dir;

    /** Everything a program file holds, as text. */
    String dump() {
        // Each line holds the state name, its diagram position cut to int, the final flag and its
        // sensor identifiers. Then, for each transition, it holds the target, the input for every
        // one of the state's sensors and the commands. Two dumps are equal only if states and
        // transitions come in the same order with the same content.
        StateMachine machine = single.getStateMachine();
        List<String> lines = new ArrayList<>();
        lines.add("start " + machine.getStartState());
        for (State s : machine.getStates()) {
            FsmGuiState g = single.getFsmGuiStateMachine().getGuiState(s);
            StringBuilder line = new StringBuilder(s.getName() + " " + (int) g.getX() + "," + (int) g.getY() + " final=" + s.isFinalState() + " sensors=");
            for (SensorTypeInterface sensor : s.getSensors()) line.append(sensor.getIdentifier()).append(';');
            for (Transition t : s.getTransitions()) {
                line.append(" ->").append(t.getTo()).append('[');
                // Inputs are written in the order of the state's own sensor list, so a row like
                // `[1..]` lines up with `sensors=`.
                for (SensorTypeInterface sensor : s.getSensors()) line.append(t.getSensorInput(sensor));
                line.append(']');
                for (CommandTypeInterface c : t.getCommands()) line.append(c.getName()).append(';');
            }
            lines.add(line.toString());
        }
        return String.join("\n", lines);
    }

    /** a: on 0 write 1, go right, stay in a; on # go to stop. */
    State program() {
        StateMachine machine = single.getStateMachine();
        // State `a` gets all the actor type's sensors, so the transitions below can set inputs for
        // sensors 0 and 2.
        State a = new State(machine, "a", "", type.getSensors());
        machine.addState(a);
        machine.setStartState(a);
        Transition t = new Transition(a, a);
        t.setSensorInput(type.getSensors()[0], 1);
        t.setCommands(new CommandTypeInterface[] {type.getCommands()[1], type.getCommands()[7]});
        a.addTransition(t);
        // `getState("stop")` relies on the machine already holding a stop state; after `newFile()`
        // the machine has exactly that one state.
        Transition end = new Transition(a, machine.getState("stop"));
        end.setSensorInput(type.getSensors()[2], 1);
        a.addTransition(end);
        // The fixed position shows up in the dump as `a 40,50`, so a load that loses diagram
        // positions fails the comparison.
        single.getFsmGuiStateMachine().getGuiState(a).setPosition(40, 50);
        return a;
    }

    @Test
    void savedProgramLoadsBackEqual() throws Exception {
        program();
        String before = dump();
        File file = dir.resolve("p.xml").toFile();
        // Saving must clear the modified flag; `newFile()` then leaves a single state, so the
        // reload below has something to restore.
        editor.save(file);
        assertFalse(editor.isModified());
        editor.newFile();
        assertEquals(1, single.getStateMachine().getStates().length);
        editor.load(file);
        assertEquals(before, dump());
        // After loading, the table has one tab per state, and the diagram holds two states and two
        // transitions, both of them leaving `a`.
        assertEquals(2, single.getStateTableEditor().getTabCount());
        assertEquals(2, single.getFsmView().getNofStates());
        assertEquals(2, single.getFsmView().getNofTransitions());
    }

    @Test
    void deletedStateAndItsTransitionsComeBackOnUndo() {
        State a = program();
        // State `b` and the transition to it are added to the model directly; the view's count of
        // 3 shows that the diagram follows model changes, not only editor operations.
        State b = new State(single.getStateMachine(), "b", "", type.getSensors());
        single.getStateMachine().addState(b);
        Transition toB = new Transition(a, b);
        a.addTransition(toB);
        String before = dump();
        ActorGuiFsmController controller = (ActorGuiFsmController) single.mvcFactory.getController();
        FSMView view = single.getFsmView();
        assertEquals(3, view.getNofTransitions());
        // Deleting `b` through the editor operations also removes its incoming transition: `a`
        // keeps 2 transitions, and the tab and the view count drop too.
        controller.getFSMEditorOperations().deleteState(single.getFsmGuiStateMachine().getGuiState(b));
        assertEquals(2, single.getStateTableEditor().getTabCount());
        assertEquals(2, a.size());
        assertEquals(2, view.getNofTransitions());
        // Undo must bring back the state, the transition into it, its tab and its diagram items,
        // in the same order as before.
        controller.getFSMEditorOperations().undo();
        assertEquals(before, dump());
        assertEquals(3, single.getStateTableEditor().getTabCount());
        assertEquals(3, view.getNofStates());
        assertEquals(3, view.getNofTransitions());
    }

    @Test
    void clearKeepsTheStopStateUndoBringsTheRestBackAndTheClearedProgramLoads() throws Exception {
        program();
        String before = dump();
        FSMEditorOperations operations = ((ActorGuiFsmController) single.mvcFactory.getController()).getFSMEditorOperations();
        // `clear()` keeps only the final stop state, as the next two checks show.
        operations.clear();
        assertEquals(1, single.getFsmView().getNofStates());
        assertTrue(single.getStateMachine().getState("stop").isFinalState());
        operations.undo();
        assertEquals(before, dump());
        // Redo applies the clear again, so the saved file holds only the stop state; loading it
        // back must give exactly one state.
        operations.redo();
        File file = dir.resolve("cleared.xml").toFile();
        editor.save(file);
        editor.load(file);
        assertEquals(1, single.getStateMachine().getStates().length);
    }

    @Test
    void wrongProgramFilesAreRefusedWithTheConfiguredText() throws Exception {
        String v = StateMachineOutputter.version;
        // `ok` is a minimal valid body: state `a` with sensor `symbol0` and a final `stop` with no
        // sensors. Each case below spoils one thing.
        String ok = "<XmlState name=\"a\" finalstate=\"false\" x=\"1\" y=\"1\"><XmlSensors><XmlSensor name=\"symbol0\"/></XmlSensors></XmlState>"
                + "<XmlState name=\"stop\" finalstate=\"true\" x=\"1\" y=\"1\"><XmlSensors/></XmlState>";
        // The columns are file version, actor name, machine body and the expected message after
        // the common prefix.
        String[][] cases = {
            {"KaraX 0", "Turing", ok, "The file has the version \"KaraX 0\", expected is \"" + v + "\"."},
            {v, "Robot", ok, "The file names an unknown actor."},
            {v, "Turing", ok + "<XmlTransition from=\"stop\" to=\"a\"><XmlSensorValues/><XmlCommands/></XmlTransition>",
                "Final state may not have transitions."},
            {v, "Turing", "<XmlState name=\"a\" finalstate=\"false\" x=\"1\" y=\"1\"><XmlSensors/></XmlState>", "No stop state or multiple stop states."},
            {v, "Turing", ok + "<XmlTransition from=\"a\" to=\"b\"><XmlSensorValues/><XmlCommands/></XmlTransition>", "Invalid to state name b"},
            {v, "Turing", ok.replace("symbol0", "symbol7"), "Invalid sensor name symbol7"},
            {v, "Turing", ok + "<XmlTransition from=\"a\" to=\"a\"><XmlSensorValues/><XmlCommands><XmlCommand name=\"jump\"/></XmlCommands></XmlTransition>",
                "Invalid command name jump"},
            {v, "Turing", ok + "<XmlTransition from=\"a\" to=\"a\"><XmlSensorValues><XmlSensorValue name=\"symbol0\" value=\"3\"/></XmlSensorValues><XmlCommands/></XmlTransition>",
                "Invalid sensor value 3"},
        };
        // The same four sensor definitions are appended to every document, so the spoiled part is
        // the only difference between cases.
        String definitions = "";
        for (String id : new String[] {"symbol0", "symbol1", "symbol#", "empty"}) {
            definitions += "<XmlSensorDefinition identifier=\"" + id + "\" name=\"\"/>";
        }
        Exception e;
        for (String[] c : cases) {
            String xml = "<XmlStateMachines version=\"" + c[0] + "\"><XmlStateMachine actor=\"" + c[1] + "\">" + c[2]
                    + "</XmlStateMachine>" + definitions + "</XmlStateMachines>";
            // `create` reads from a stream; every refusal must surface as an exception whose
            // message is the prefix plus the case text.
            e = assertThrows(Exception.class, () -> editor.create(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
            assertEquals("The file can not be read: " + c[3], e.getMessage());
        }
        SensorTypeInterface[] sensors = type.getSensors();
        // The `symbol#` definition is swapped for one with another identifier, a name and a
        // parameter string. The refusal must leave the type's sensor array unchanged, so a
        // rejected file applies no definitions.
        String refused = "<XmlStateMachines version=\"" + v + "\"><XmlStateMachine actor=\"Turing\">" + ok + "</XmlStateMachine>"
                + definitions.replace("identifier=\"symbol#\" name=\"\"", "identifier=\"hash\" name=\"#\" parameterString=\"x\"") + "</XmlStateMachines>";
        e = assertThrows(Exception.class, () -> editor.create(new ByteArrayInputStream(refused.getBytes(StandardCharsets.UTF_8))));
        assertEquals("The file can not be read: Invalid sensor definition.", e.getMessage());
        assertArrayEquals(sensors, type.getSensors());
        // Two machines for the same actor are refused too; only the end of the message is checked
        // here.
        String two = "<XmlStateMachines version=\"" + v + "\"><XmlStateMachine actor=\"Turing\">" + ok + "</XmlStateMachine>"
                + "<XmlStateMachine actor=\"Turing\">" + ok + "</XmlStateMachine>" + definitions + "</XmlStateMachines>";
        e = assertThrows(Exception.class, () -> editor.create(new ByteArrayInputStream(two.getBytes(StandardCharsets.UTF_8))));
        assertTrue(e.getMessage().endsWith("Program for actor missing in file, or too many programs."), e.getMessage());
    }

    @Test
    void copiedMachineIsPastedBackAfterNew() throws Exception {
        program();
        String before = dump();
        // Copy, then `newFile()`, then paste must restore the same dump and mark the editor
        // modified.
        single.copyToClipboard();
        editor.newFile();
        single.pasteFromClipboard();
        assertEquals(before, dump());
        assertTrue(editor.isModified());
        File png = dir.resolve("d.png").toFile();
        // The export window writes the diagram view to a PNG file, and the test only checks that
        // the file is not empty.
        FsmExportWindow.getInstance().export(single.getFsmView(), png);
        assertTrue(Files.size(png.toPath()) > 0);
    }
}
