package ch.valvanex.kapps.abstractscriptide;

/**
 * An error of a script with the position in the script where it happened.
 */
public class ErrorMessage {

    private String message;
    /**
     * Not checked against the length of the script.
     */
    private int position;

    public ErrorMessage(String message, int position) {
        this.message = message;
        this.position = position;
    }

    public String getMessage() {
        return message;
    }

    public int getPosition() {
        return position;
    }
}
