package jsyntaxpane.lexers;

import java.util.List;

import javax.swing.text.Segment;

import jsyntaxpane.Lexer;
import jsyntaxpane.Token;

/**
 * Lexer implementation to be used for no lexing
 *
 */
public class EmptyLexer implements Lexer {

    /**
     * does nothing
     */
    @Override
    public void parse(Segment seg, int offset, List<Token> tokens) {
    }

}
