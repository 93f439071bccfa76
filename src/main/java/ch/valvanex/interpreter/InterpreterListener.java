package ch.valvanex.interpreter;

/**
 * The events of a run, in the order they happen.
 */
public interface InterpreterListener {

    /** Reset to the start, ready to run. */
    void gotReady(RunnableInterface itp);

    void playing(RunnableInterface itp);

    /**
     * Followed by any number of stepped calls, none included.
     */
    void beginCompositeStep(RunnableInterface itp);

    /** After each single step. */
    void stepped(RunnableInterface itp);

    /**
     * Sent when the next step begins. A run that stops in the middle gets stopped without it.
     */
    void endCompositeStep(RunnableInterface itp);

    /** At the end of the run or on stop. */
    void stopped(RunnableInterface itp);

    /** On an error; getErrorMessage tells it. */
    void errorStop(RunnableInterface itp);
}
