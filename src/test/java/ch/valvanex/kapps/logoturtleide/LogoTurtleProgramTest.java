/*
 * Runs Logo scripts through `LogoTurtleProgram` and checks the lines in its turtle world, the
 * printed output, script errors and stopping. Each `execute` starts from an empty drawing, as the
 * empty script shows. `printed()` captures `System.out` while the script runs in the calling
 * thread. The stop tests run a long script in another thread or through the IDE and stop it
 * partway.
 */
package ch.valvanex.kapps.logoturtleide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.valvanex.kapps.abstractscriptide.ScriptException;
import ch.valvanex.kapps.abstractturtleide.Turtle;

import java.awt.geom.Line2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class LogoTurtleProgramTest {

    LogoTurtleProgram program = new LogoTurtleProgram();

    List<Line2D> lines() {
        return program.getTurtleWorld().getLines();
    }

    @Test
    void squareSpreadOverTwoLinesIsDrawnAndTheTurtleComesBack() throws Exception {
        program.execute("REPEAT 4 [FD 100\nRT 90]");
        assertEquals(4, lines().size());
        // The turtle starts at the origin, and the first side ends at `(0,-100)`, so forward
        // points to negative y. After `RT 90` the second side ends at x 100, and four sides bring
        // the turtle back to `(0,0)`.
        assertEquals(new Line2D.Double(0, 0, 0, -100).getP2(), lines().get(0).getP2());
        assertEquals(100, lines().get(1).getX2(), 1e-9);
        Turtle turtle = program.getTurtleWorld().getTurtles().get(0);
        assertEquals(0, turtle.getX(), 1e-9);
        assertEquals(0, turtle.getY(), 1e-9);
        assertEquals(1, program.getTurtleWorld().getTurtles().size());
        // An empty script leaves no lines, so the previous square does not survive a new run.
        program.execute("");
        assertEquals(0, lines().size());
    }

    /** What the script prints; the script runs in the calling thread. */
    String printed(String script) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The capture stream flushes on every print, and the original stream is restored in
        // `finally` even when the script throws.
        System.setOut(new PrintStream(printed, true));
        try {
            program.execute(script);
        } finally {
            System.setOut(out);
        }
        return printed.toString().trim();
    }

    @Test
    void penUpLeavesAGapAndPrintWritesTheSum() throws Exception {
        // `PU FD 50` moves to `(0,-50)` without drawing, and `PD BK 50` draws one line back to the
        // origin. `PRINT 3 + 4 * 2` gives 11, so multiplication binds tighter than addition.
        assertEquals("11", printed("PU FD 50 PD BK 50\nMAKE \"x 3\nPRINT :x + 4 * 2"));
        assertEquals(1, lines().size());
        assertEquals(new Line2D.Double(0, -50, 0, 0).getP1(), lines().get(0).getP1());
    }

    @Test
    void aMinusBeforeANumberIsItsSignAndInAQuotedWordPartOfTheWord() throws Exception {
        // `-5` after a word is a sign, a minus inside a quoted word is part of it, and `5 - 3` is
        // subtraction. `FD -50` moves the other way and ends at y 50. Carriage returns are removed
        // so the check does not depend on line endings.
        assertEquals("-5\nhello-world\n2", printed("MAKE \"y -5\nPRINT :y\nPRINT \"hello-world\nPRINT 5 - 3\nFD -50").replace("\r", ""));
        assertEquals(50, lines().get(0).getY2(), 1e-9);
    }

    @Test
    void unknownWordAndUnfinishedListAreScriptErrors() {
        // `FD 10` runs before `FOO` fails, leaving one line, and the message names the unknown
        // word.
        ScriptException unknown = assertThrows(ScriptException.class, () -> program.execute("FD 10\nFOO 3"));
        assertTrue(unknown.getMessage().contains("FOO"), unknown.getMessage());
        assertEquals(1, lines().size());
        assertThrows(ScriptException.class, () -> program.execute("REPEAT 2 [FD 10"));
        // The unknown word on a middle line is still reported, and a stray closing bracket is
        // refused.
        ScriptException earlier = assertThrows(ScriptException.class, () -> program.execute("FD 10\nFOO\nFD 20"));
        assertTrue(earlier.getMessage().contains("FOO"), earlier.getMessage());
        assertThrows(ScriptException.class, () -> program.execute("FD 10 ]\nFD 20"));
    }

    @Test
    void afterAStopNoLaterLineOrLoopPassRuns() throws Exception {
        // A one-element array lets the lambda hand the caught exception back to the test thread.
        ScriptException[] stopped = new ScriptException[1];
        // The loop is far too long to finish within 300 ms. After `stop()` it must end with a
        // `ScriptException` about stopping, and the `PRINT` after the loop must never run, so
        // nothing is printed.
        Thread run = new Thread(() -> stopped[0] = assertThrows(ScriptException.class,
                () -> program.execute("MAKE \"n 0\nREPEAT 200000000 [MAKE \"n :n + 1]\nPRINT \"after")));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        run.start();
        Thread.sleep(300);
        program.stop();
        // The bounded join makes a script that ignores stop fail the `isAlive` check instead of
        // hanging the test.
        run.join(2000);
        System.setOut(out);
        assertTrue(!run.isAlive());
        assertTrue(stopped[0].getMessage().contains("stopped"), stopped[0].getMessage());
        assertEquals("", printed.toString());
    }

    @Test
    void stopEndsALongRunInTheIde() throws Exception {
        // The private fields `editor`, `runner` and `program` are reached by reflection. `run()`
        // starts a runner thread, and stopping after 300 ms must leave between 1 and 999 of the
        // 1000 lines drawn.
        LogoTurtleIde ide = new LogoTurtleIde();
        ((LogoTurtleIde.ScriptEditor) field(ide, "editor")).textPane.setText("REPEAT 1000 [FD 1 RT 1]");
        ide.run();
        Thread.sleep(300);
        ide.stop();
        Thread runner = (Thread) field(ide, "runner");
        runner.join(2000);
        assertTrue(!runner.isAlive());
        LogoTurtleProgram running = (LogoTurtleProgram) field(ide, "program");
        int drawn = running.getTurtleWorld().getLines().size();
        assertTrue(drawn > 0 && drawn < 1000, "lines: " + drawn);
        ide.dispose();
    }

    /**
     * `getDeclaredField` looks only at the object's own class, not its superclasses.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
