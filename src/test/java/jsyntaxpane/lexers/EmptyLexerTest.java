/*
 * Checks that `EmptyLexer` produces no tokens, both when called directly and when installed
 * through `DefaultSyntaxKit` in an editor pane. In the pane, typed text is still accepted and the
 * line-number ruler is installed.
 */
package jsyntaxpane.lexers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Segment;

import jsyntaxpane.DefaultSyntaxKit;
import jsyntaxpane.SyntaxDocument;
import jsyntaxpane.Token;

import org.junit.jupiter.api.Test;

class EmptyLexerTest {

    @Test
    void makesNoTokens() {
        List<Token> tokens = new ArrayList<>();
        char[] text = "print 1 + 2".toCharArray();
        // The lexer is given the whole text as one segment starting at offset 0.
        new EmptyLexer().parse(new Segment(text, 0, text.length), 0, tokens);
        assertTrue(tokens.isEmpty());
    }

    @Test
    void editorPaneWithTheKitTakesTypedText() throws Exception {
        // The pane and kit are created and queried on the event dispatch thread.
        SwingUtilities.invokeAndWait(() -> {
            JEditorPane pane = new JEditorPane();
            new JScrollPane(pane);
            DefaultSyntaxKit kit = new DefaultSyntaxKit(new EmptyLexer());
            pane.setEditorKit(kit);
            pane.replaceSelection("print 1 + 2");
            SyntaxDocument document = (SyntaxDocument) pane.getDocument();
            assertEquals("print 1 + 2", pane.getText());
            assertTrue(kit.isComponentInstalled(pane, "jsyntaxpane.components.LineNumbersRuler"));
            // The document's token iterator over its full length must be empty.
            assertFalse(document.getTokens(0, document.getLength()).hasNext());
        });
    }
}
