/*
 * Tests the single-actor state machine interpreter on a one-row Turing Kara world. The invert
 * helper builds a machine that steps right off the starting # and then flips 0 and 1 until the
 * next #. It wraps the machine in a stepping interpreter that logs each listener event with the
 * current state or command index. The tests cover a full run done step by step, a play run that
 * ends in an error when no transition fits, and an error run without a start state followed by a
 * working one.
 */
package ch.valvanex.kapps.actorfsm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.valvanex.interpreter.InterpreterListener;
import ch.valvanex.interpreter.RunnableInterface;
import ch.valvanex.interpreter.StepableInterpreter;
import ch.valvanex.kapps.turingkaraide.TuringKara;
import ch.valvanex.kapps.turingkaraide.TuringObject;
import ch.valvanex.kapps.world.World;
import ch.valvanex.kapps.world.WorldObjectInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class SingleActorFsmInterpreterTest {

    TuringKara kara = new TuringKara();
    ActorTypeInterface type = kara.getActorType();
    StateMachine machine = new StateMachine();
    /**
     * Synchronized because play keeps running and adding events while the test reads the list.
     */
    List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Finds the sensor by name among the actor type's sensors. An unknown name fails the test with
     * that name.
     */
    SensorTypeInterface sensor(String name) {
        for (SensorTypeInterface s : type.getSensors()) {
            if (s.getName().equals(name)) return s;
        }
        throw new AssertionError(name);
    }

    CommandTypeInterface command(String name) {
        for (CommandTypeInterface c : type.getCommands()) {
            if (c.getName().equals(name)) return c;
        }
        throw new AssertionError(name);
    }

    /**
     * The transition fires when the named symbol sensor reads 1 and then runs the named commands
     * in order. With no command names it only changes state.
     */
    void transition(State from, State to, String symbol, String... commands) {
        Transition t = new Transition(from, to);
        t.setSensorInput(sensor(symbol), 1);
        CommandTypeInterface[] c = new CommandTypeInterface[commands.length];
        for (int i = 0; i < c.length; i++) c[i] = command(commands[i]);
        t.setCommands(c);
        from.addTransition(t);
    }

    /** start: on # move right (past the edge); invert: 0 -> 1, 1 -> 0 and right, # -> stop. */
    StepableInterpreter invert(World world) {
        // start and invert get all the type's sensors; stop gets none and is final.
        State start = new State(machine, "start", "", type.getSensors());
        State invert = new State(machine, "invert", "", type.getSensors());
        State stop = new State(machine, "stop");
        stop.setFinalState(true);
        machine.addState(start);
        machine.addState(invert);
        machine.addState(stop);
        machine.setStartState(start);
        transition(start, invert, "#", "right");
        transition(invert, invert, "0", "write 1", "right");
        transition(invert, invert, "1", "write 0", "right");
        transition(invert, stop, "#");
        SingleActorFsmInterpreter stepper = new SingleActorFsmInterpreter(kara, machine, world);
        StepableInterpreter interpreter = new StepableInterpreter(stepper, 1);
        interpreter.addInterpreterListener(new InterpreterListener() {
            public void gotReady(RunnableInterface itp) { events.add("ready"); }
            public void playing(RunnableInterface itp) { events.add("play"); }
            // begin and end log the current state, and step logs the index of the command just
            // run. The list thus shows both the state path and each command.
            public void beginCompositeStep(RunnableInterface itp) { events.add("begin " + stepper.getCurrentState()); }
            public void stepped(RunnableInterface itp) { events.add("step " + stepper.getCurrentCommandIndex()); }
            public void endCompositeStep(RunnableInterface itp) { events.add("end " + stepper.getCurrentState()); }
            public void stopped(RunnableInterface itp) { events.add("stopped"); }
            public void errorStop(RunnableInterface itp) { events.add("error " + itp.getErrorMessage()); }
        });
        return interpreter;
    }

    /**
     * A '.' leaves its square empty; any other character puts the Turing object of that letter at
     * x, row 0.
     */
    static World row(String symbols) {
        World world = new World(symbols.length(), 1);
        for (int x = 0; x < symbols.length(); x++) {
            if (symbols.charAt(x) != '.') world.putObjectAt(TuringObject.getInstance(symbols.substring(x, x + 1)), x, 0);
        }
        return world;
    }

    static String symbols(World world) {
        StringBuilder s = new StringBuilder();
        for (int x = 0; x < world.getSizeX(); x++) {
            String letter = ".";
            // The last Turing object in the square's stack decides the letter, and a square
            // without one prints '.'.
            for (WorldObjectInterface o : world.getField(x, 0).getStack()) {
                if (o instanceof TuringObject) letter = ((TuringObject) o).getLetter();
            }
            s.append(letter);
        }
        return s.toString();
    }

    @Test
    void invertingMachineRunsStepByStepToItsFinalState() {
        World world = row("011#");
        // Kara starts on the # at x 3. Stepping right off this four-square row leads to x 0, as
        // the three flips and the final x of 3 show.
        world.putObjectAt(kara, 3, 0);
        StepableInterpreter interpreter = invert(world);
        // At most 20 steps; the loop ends as soon as stopped is logged.
        for (int i = 0; i < 20 && !events.contains("stopped"); i++) {
            interpreter.step();
        }
        assertEquals("100#", symbols(world));
        assertEquals(3, world.findObject(kara).getX());
        // Each composite step begins in the current state and ends in the next one. The first runs
        // only right, each flip runs write and right, and the last, from invert to stop on #, runs
        // no command.
        assertEquals(List.of("ready", "begin start", "step 0", "end invert",
                "begin invert", "step 0", "step 1", "end invert",
                "begin invert", "step 0", "step 1", "end invert",
                "begin invert", "step 0", "step 1", "end invert",
                "begin invert", "end stop", "stopped"), events);
    }

    @Test
    void playStopsWithAnErrorNamingTheStateWithoutAFittingTransition() throws Exception {
        // start moves Kara from the # to x 1, and invert turns the 0 there into a 1 and moves on
        // to the empty x 2. There no symbol sensor fits, so the run stops with an error naming
        // invert.
        World world = row("#0.");
        world.putObjectAt(kara, 0, 0);
        StepableInterpreter interpreter = invert(world);
        // play is started on the event thread and goes on after invokeAndWait returns. The loop
        // waits up to 100 times 20 ms for the error.
        javax.swing.SwingUtilities.invokeAndWait(interpreter::play);
        for (int i = 0; i < 100 && !events.get(events.size() - 1).startsWith("error"); i++) {
            Thread.sleep(20);
        }
        assertEquals("#1.", symbols(world));
        assertEquals("error State invert has no transition for no symbol.", events.get(events.size() - 1));
        assertTrue(events.contains("play"));
    }

    @Test
    void withoutStartStateARunEndsInAnErrorStopAndTheNextRunWorksOnceOneIsSet() {
        World world = row("1#");
        world.putObjectAt(kara, 0, 0);
        StepableInterpreter interpreter = invert(world);
        // Without a start state, play logs only the error, with no ready or play event.
        machine.setStartState(null);
        interpreter.play();
        assertEquals(List.of("error The program has no start state."), events);
        // Starting in invert skips the move right. The two steps write 0 over the 1 at x 0 and
        // move right, with ready logged before the first begin.
        machine.setStartState(machine.getState("invert"));
        interpreter.step();
        interpreter.step();
        assertEquals(List.of("error The program has no start state.", "ready", "begin invert", "step 0", "step 1"), events);
        assertEquals("0#", symbols(world));
    }
}
