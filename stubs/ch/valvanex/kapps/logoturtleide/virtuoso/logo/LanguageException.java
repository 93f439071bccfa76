/*
 * Stand-in for the Logo interpreter that the turtle program runs on; the interpreter itself is
 * outside code that is not available here. It runs numbers, words, [...] lists, :name variables,
 * infix + - * / and the primitives of the groups it is given, and nothing more.
 */
package ch.valvanex.kapps.logoturtleide.virtuoso.logo;

/**
 * An error of a Logo text. Its continuation character tells a console that the text is not
 * finished yet and the next line belongs to it ('~'), or '\0' when it is a plain error.
 */
public class LanguageException extends Exception {

    private static final long serialVersionUID = 1L;
    private char contChar;

    public LanguageException(String message) {
        this(message, '\0');
    }

    public LanguageException(String message, char contChar) {
        super(message);
        this.contChar = contChar;
    }

    public char getContChar() {
        return contChar;
    }

    public String generateMessage() {
        return getMessage();
    }
}
