package ch.valvanex.kapps.abstractturtleide;

import ch.valvanex.kapps.abstractscriptide.ScriptException;

/**
 * A script that drives the turtles of a turtle world. The world is kept from run to run, so a
 * view can show it all the time.
 */
public abstract class AbstractScriptTurtleProgram {

    protected TurtleWorld turtleWorld = new TurtleWorld();
    /** The thread the program runs in. */
    protected Thread thread;
    protected String runtimeErrorMessage;
    private String script;

    public abstract void myProgram() throws ScriptException;

    public String getScriptToExecute() {
        return script;
    }

    public TurtleWorld getTurtleWorld() {
        return turtleWorld;
    }

    /** Runs the script in the calling thread. */
    public void execute(String script) throws ScriptException {
        this.script = script;
        // Remembered so that stop(), called from another thread, interrupts the thread that runs
        // the script.
        thread = Thread.currentThread();
        // Cleared so that an error of an earlier run is not reported for this one.
        runtimeErrorMessage = null;
        myProgram();
    }

    /** Ends the running script at its next turtle command. */
    public void stop() {
        if (thread != null) {
            thread.interrupt();
        }
    }
}
