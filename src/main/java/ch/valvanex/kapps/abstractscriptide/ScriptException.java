package ch.valvanex.kapps.abstractscriptide;

/**
 * A script could not be run to its end; the error message says why.
 */
public class ScriptException extends Exception {

    private static final long serialVersionUID = 1L;
    private ErrorMessage errorMessage;

    public ScriptException(ErrorMessage errorMessage) {
        super(errorMessage.getMessage());
        this.errorMessage = errorMessage;
    }

    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }
}
