package jsyntaxpane.lexers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Segment;

import jsyntaxpane.Token;

import org.junit.jupiter.api.Test;

class EmptyLexerTest {

    @Test
    void makesNoTokens() {
        List<Token> tokens = new ArrayList<>();
        char[] text = "print 1 + 2".toCharArray();
        new EmptyLexer().parse(new Segment(text, 0, text.length), 0, tokens);
        assertTrue(tokens.isEmpty());
    }
}
