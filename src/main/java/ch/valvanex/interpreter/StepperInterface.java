package ch.valvanex.interpreter;

/**
 * What a StepableInterpreter drives: composite steps made of single steps.
 */
public interface StepperInterface {

    /** Goes back to the start; throws with a message for the user when there is none. */
    void reset() throws Exception;

    /** Whether the run has reached its end. */
    boolean isFinished();

    /**
     * The interpreter ends a composite step only once hasNextStep is false.
     */
    boolean inCompositeStep();

    /** Starts the next composite step; throws with a message for the user when none can start. */
    void beginCompositeStep() throws Exception;

    boolean hasNextStep();

    /**
     * Called only while hasNextStep is true.
     */
    void step() throws Exception;

    void endCompositeStep();
}
