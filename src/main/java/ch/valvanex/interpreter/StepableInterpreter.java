package ch.valvanex.interpreter;

import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.Timer;

/**
 * Runs a stepper on the Swing event thread: play with a short pause between single steps, one
 * single step at a time, or stop.
 */
public class StepableInterpreter implements RunnableInterface {

    private StepperInterface stepper;
    private Vector<InterpreterListener> listeners = new Vector<InterpreterListener>();
    private Timer timer;
    private boolean running;
    private String errorMessage;

    public StepableInterpreter(StepperInterface stepper, int pauseMillis) {
        this.stepper = stepper;
        // A repeating Swing timer, so step runs on the event thread every pauseMillis until end
        // stops it.
        timer = new Timer(pauseMillis, e -> step());
    }

    public StepperInterface getStepper() {
        return stepper;
    }

    public void addInterpreterListener(InterpreterListener listener) {
        listeners.add(listener);
    }

    public void removeInterpreterListener(InterpreterListener listener) {
        listeners.remove(listener);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    private void fire(Consumer<InterpreterListener> event) {
        // A copy, so a listener may add or remove listeners during the call.
        for (InterpreterListener listener : new Vector<InterpreterListener>(listeners)) {
            event.accept(listener);
        }
    }

    /** A new run starts at the start state; false after an error stop when there is none. */
    private boolean prepare() {
        // Only the first call of a run resets the stepper; later calls continue the run.
        if (!running) {
            try {
                stepper.reset();
            } catch (Exception e) {
                // May be null when the exception has no message.
                errorMessage = e.getMessage();
                // running stays false, so the next play or step tries the reset again.
                end(true);
                return false;
            }
            running = true;
            // Cleared only after a successful reset, so the last error stays readable until then.
            errorMessage = null;
            fire(l -> l.gotReady(this));
        }
        return true;
    }

    public void play() {
        if (!prepare()) {
            return;
        }
        fire(l -> l.playing(this));
        timer.start();
    }

    /**
     * One single step. A composite step is begun before its first single step and ended when the
     * next step begins, so its last single step stays shown until then.
     */
    public void step() {
        if (!prepare()) {
            return;
        }
        try {
            // A composite step ends only here, when the next step begins, so its last single step
            // stays shown until then.
            if (stepper.inCompositeStep() && !stepper.hasNextStep()) {
                stepper.endCompositeStep();
                fire(l -> l.endCompositeStep(this));
            }
            // The end of the run is checked only between composite steps, so it ends with stopped
            // and never opens an empty composite step.
            if (!stepper.inCompositeStep()) {
                if (stepper.isFinished()) {
                    end(false);
                    return;
                }
                stepper.beginCompositeStep();
                fire(l -> l.beginCompositeStep(this));
            }
            // A composite step with no single steps gets no stepped event; the next call ends it.
            if (stepper.hasNextStep()) {
                stepper.step();
                fire(l -> l.stepped(this));
            }
        } catch (Exception e) {
            // Any exception from the stepper, including one raised during timer play, ends the run
            // with errorStop.
            errorMessage = e.getMessage();
            end(true);
        }
    }

    public void stop() {
        // A stop while nothing runs sends no event.
        if (running) {
            end(false);
        }
    }

    private void end(boolean error) {
        // The timer stops before the listeners hear of it, so no further step follows the event.
        timer.stop();
        running = false;
        if (error) {
            fire(l -> l.errorStop(this));
        } else {
            fire(l -> l.stopped(this));
        }
    }
}
