package ch.valvanex.kapps.abstractscriptide;

/**
 * A script could not be run to its end; the error message says why.
 */
public class ScriptException extends Exception {

    private static final long serialVersionUID = 1L;

    public ScriptException(ErrorMessage errorMessage) {
        // Only the text of the error message is kept; the ErrorMessage itself is not stored.
        super(errorMessage.getMessage());
    }
}
