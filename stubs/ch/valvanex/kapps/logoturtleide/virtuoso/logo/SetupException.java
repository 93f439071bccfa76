/*
 * Stand-in for the Logo interpreter that the turtle program runs on; the interpreter itself is
 * outside code that is not available here. It runs numbers, words, [...] lists, :name variables,
 * infix + - * / and the primitives of the groups it is given, and nothing more.
 */
package ch.valvanex.kapps.logoturtleide.virtuoso.logo;

/**
 * The machine could not be set up.
 */
public class SetupException extends Exception {

    private static final long serialVersionUID = 1L;

    public SetupException(String message) {
        super(message);
    }
}
