package ch.valvanex.interpreter;

/**
 * Something that runs and tells its listeners how the run goes.
 */
public interface RunnableInterface {

    /**
     * StepableInterpreter ignores a stop when nothing is running.
     */
    void play();

    void stop();

    void addInterpreterListener(InterpreterListener listener);

    void removeInterpreterListener(InterpreterListener listener);

    /** The message of the error that stopped the last run, or null. */
    String getErrorMessage();
}
