package ch.valvanex.kapps.abstractturtleide;

/**
 * The turtle commands of a script. Each waits a moment, so the drawing can be watched, and ends
 * the script once the thread it runs in has been interrupted by a stop.
 */
public class TurtleWrapper {

    private static final long STEP_MILLIS = 5;

    private Turtle turtle;
    private Thread thread;

    public TurtleWrapper(Turtle turtle, Thread thread) {
        this.turtle = turtle;
        this.thread = thread;
    }

    private void step() {
        try {
            // The stored thread is checked, and it need not be the one this command runs in.
            // Thread.sleep only notices an interrupt of the current thread.
            if (thread.isInterrupted()) {
                throw new InterruptedException();
            }
            Thread.sleep(STEP_MILLIS);
        } catch (InterruptedException e) {
            // Catching the interrupt clears the flag. Setting it again makes every later command
            // stop as well.
            thread.interrupt();
            // Unchecked, so it passes through script code that declares no exceptions.
            throw new IllegalStateException("The program has been stopped.");
        }
    }

    public void forward(double distance) {
        step();
        turtle.move(distance);
    }

    public void back(double distance) {
        step();
        turtle.move(-distance);
    }

    public void left(double degrees) {
        step();
        turtle.turn(-degrees);
    }

    public void right(double degrees) {
        step();
        turtle.turn(degrees);
    }

    public void penUp() {
        step();
        turtle.setPenDown(false);
    }

    public void penDown() {
        step();
        turtle.setPenDown(true);
    }
}
