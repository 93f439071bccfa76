/*
 * Gives every InterpreterListener method an empty body, so a listener can extend this class and
 * override only the events it cares about.
 */
package ch.valvanex.interpreter;

public class InterpreterListenerAdapter implements InterpreterListener {

    public void gotReady(RunnableInterface itp) {
    }

    public void playing(RunnableInterface itp) {
    }

    public void beginCompositeStep(RunnableInterface itp) {
    }

    public void stepped(RunnableInterface itp) {
    }

    public void endCompositeStep(RunnableInterface itp) {
    }

    public void stopped(RunnableInterface itp) {
    }

    public void errorStop(RunnableInterface itp) {
    }
}
