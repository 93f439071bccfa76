/*
 * Stand-in for the Logo interpreter that the turtle program runs on; the interpreter itself is
 * outside code that is not available here. It runs numbers, words, [...] lists, :name variables,
 * infix + - * / and the primitives of the groups it is given, and nothing more.
 */
package ch.valvanex.kapps.logoturtleide.virtuoso.logo;

import java.util.ArrayList;

/**
 * A Logo list: words (Strings) and nested lists.
 */
public class LogoList extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;

    public int length() {
        return size();
    }

    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Object element : this) {
            if (text.length() > 0) text.append(' ');
            text.append(element instanceof LogoList ? "[" + element + "]" : PrimitiveGroup.format(element));
        }
        return text.toString();
    }
}
