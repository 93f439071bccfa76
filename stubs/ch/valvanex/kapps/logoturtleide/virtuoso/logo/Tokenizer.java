/*
 * Stand-in for the Logo interpreter that the turtle program runs on; the interpreter itself is
 * outside code that is not available here. It runs numbers, words, [...] lists, :name variables,
 * infix + - * / and the primitives of the groups it is given, and nothing more.
 */
package ch.valvanex.kapps.logoturtleide.virtuoso.logo;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Splits a Logo text into words, the one-character words ( ) + - * / and nested lists. A '-' is
 * part of a quoted word and the sign of a number that follows it after a space.
 */
public class Tokenizer {

    /** With this flag a ';' starts a comment up to the end of the line. */
    public static final int SEMICOLON_COMMENTS = 1;

    private int flags;

    public Tokenizer(int flags) {
        this.flags = flags;
    }

    /**
     * Throws a LanguageException with continuation character '~' when a '[' is still open at the
     * end of the text.
     */
    public LogoList tokenize(String text) throws LanguageException {
        Deque<LogoList> open = new ArrayDeque<LogoList>();
        LogoList current = new LogoList();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ';' && (flags & SEMICOLON_COMMENTS) != 0) {
                while (i + 1 < text.length() && text.charAt(i + 1) != '\n') i++;
            } else if (c == '-' && (word.length() > 0 && word.charAt(0) == '"' || signOfNumber(text, i))) {
                word.append(c);
            } else if (Character.isWhitespace(c) || "[]()+-*/".indexOf(c) >= 0) {
                endWord(word, current);
                if (c == '[') {
                    open.push(current);
                    current = new LogoList();
                } else if (c == ']') {
                    if (open.isEmpty()) throw new LanguageException("Unexpected ]");
                    LogoList inner = current;
                    current = open.pop();
                    current.add(inner);
                } else if (!Character.isWhitespace(c)) {
                    current.add(String.valueOf(c));
                }
            } else {
                word.append(c);
            }
        }
        endWord(word, current);
        if (!open.isEmpty()) throw new LanguageException("Missing ]", '~');
        return current;
    }

    /** A '-' at the start or after a space and right before a digit is the sign of a number. */
    private static boolean signOfNumber(String text, int i) {
        return (i == 0 || Character.isWhitespace(text.charAt(i - 1)))
                && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1));
    }

    private static void endWord(StringBuilder word, LogoList list) {
        if (word.length() > 0) {
            list.add(word.toString());
            word.setLength(0);
        }
    }
}
