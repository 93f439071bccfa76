/*
 * Stand-in for the Logo interpreter that the turtle program runs on; the interpreter itself is
 * outside code that is not available here. It runs numbers, words, [...] lists, :name variables,
 * infix + - * / and the primitives of the groups it is given, and nothing more.
 */
package ch.valvanex.kapps.logoturtleide.virtuoso.logo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The base of a group of primitives: each is defined under one or more names with its number of
 * inputs.
 */
public abstract class PrimitiveGroup {

    /** A primitive gets its evaluated inputs and returns its output, or null for none. */
    public interface Primitive {
        Object call(Machine machine, Object[] inputs) throws LanguageException;
    }

    static class Definition {
        final int inputs;
        final Primitive primitive;

        Definition(int inputs, Primitive primitive) {
            this.inputs = inputs;
            this.primitive = primitive;
        }
    }

    final Map<String, Definition> definitions = new LinkedHashMap<String, Definition>();

    protected void define(int inputs, Primitive primitive, String... names) {
        for (String name : names) {
            definitions.put(name, new Definition(inputs, primitive));
        }
    }

    protected static double number(Object input, String primitive) throws LanguageException {
        if (input instanceof Double) return (Double) input;
        throw new LanguageException(primitive + " doesn't like " + format(input) + " as input");
    }

    /** A whole number without fraction, a list without its outer brackets. */
    public static String format(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }
}
