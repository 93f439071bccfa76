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
        for (InterpreterListener listener : new Vector<InterpreterListener>(listeners)) {
            event.accept(listener);
        }
    }

    /** A new run starts at the start state. */
    private void prepare() {
        if (!running) {
            stepper.reset();
            running = true;
            errorMessage = null;
            fire(l -> l.gotReady(this));
        }
    }

    public void play() {
        prepare();
        fire(l -> l.playing(this));
        timer.start();
    }

    /** One single step; a composite step is begun or ended around it. */
    public void step() {
        prepare();
        try {
            if (!stepper.inCompositeStep()) {
                if (stepper.isFinished()) {
                    end(false);
                    return;
                }
                stepper.beginCompositeStep();
                fire(l -> l.beginCompositeStep(this));
            }
            if (stepper.hasNextStep()) {
                stepper.step();
                fire(l -> l.stepped(this));
            }
            if (!stepper.hasNextStep()) {
                stepper.endCompositeStep();
                fire(l -> l.endCompositeStep(this));
                if (stepper.isFinished()) {
                    end(false);
                }
            }
        } catch (Exception e) {
            errorMessage = e.getMessage();
            end(true);
        }
    }

    public void stop() {
        if (running) {
            end(false);
        }
    }

    private void end(boolean error) {
        timer.stop();
        running = false;
        if (error) {
            fire(l -> l.errorStop(this));
        } else {
            fire(l -> l.stopped(this));
        }
    }
}
