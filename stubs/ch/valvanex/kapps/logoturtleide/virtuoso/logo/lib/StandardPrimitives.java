/*
 * Stand-in for the Logo interpreter that the turtle program runs on; the interpreter itself is
 * outside code that is not available here. It runs numbers, words, [...] lists, :name variables,
 * infix + - * / and the primitives of the groups it is given, and nothing more.
 */
package ch.valvanex.kapps.logoturtleide.virtuoso.logo.lib;

import ch.valvanex.kapps.logoturtleide.virtuoso.logo.LanguageException;
import ch.valvanex.kapps.logoturtleide.virtuoso.logo.LogoList;
import ch.valvanex.kapps.logoturtleide.virtuoso.logo.PrimitiveGroup;

/**
 * PRINT, MAKE and REPEAT.
 */
public class StandardPrimitives extends PrimitiveGroup {

    public StandardPrimitives() {
        define(1, (machine, in) -> {
            machine.getConsole().putLine(format(in[0]));
            return null;
        }, "PRINT", "PR");
        define(2, (machine, in) -> {
            machine.setVariable(format(in[0]), in[1]);
            return null;
        }, "MAKE");
        define(2, (machine, in) -> {
            if (!(in[1] instanceof LogoList)) throw new LanguageException("REPEAT doesn't like " + format(in[1]) + " as input");
            for (int i = (int) number(in[0], "REPEAT"); i > 0; i--) {
                machine.runList((LogoList) in[1]);
            }
            return null;
        }, "REPEAT");
    }
}
