/*
 * Stand-in for the Logo interpreter that the turtle program runs on; the interpreter itself is
 * outside code that is not available here. It runs numbers, words, [...] lists, :name variables,
 * infix + - * / and the primitives of the groups it is given, and nothing more.
 */
package ch.valvanex.kapps.logoturtleide.virtuoso.logo;

import ch.valvanex.kapps.logoturtleide.virtuoso.logo.app.CliNoPromptConsole;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs Logo statements with the primitives of its groups. A statement runs in the thread that
 * spawns it, so it has ended when spawnMainThread returns.
 */
public class Machine {

    public static final String LINE_SEPARATOR = "\n";

    private CliNoPromptConsole console;
    private PrimitiveGroup[] groups;
    private Map<String, PrimitiveGroup.Definition> primitives = new HashMap<String, PrimitiveGroup.Definition>();
    private Map<String, Object> variables = new HashMap<String, Object>();
    private String runtimeErrorMessage;

    public Machine(CliNoPromptConsole console, PrimitiveGroup[] groups) {
        this.console = console;
        this.groups = groups;
        console.setMachine(this);
    }

    public void setup() throws SetupException {
        for (PrimitiveGroup group : groups) {
            for (String name : group.definitions.keySet()) {
                if (primitives.put(name, group.definitions.get(name)) != null) {
                    throw new SetupException("The primitive " + name + " is defined twice.");
                }
            }
        }
    }

    public void cleanup() {
        primitives.clear();
        variables.clear();
    }

    public int getTokenizerCommentFlags() {
        return Tokenizer.SEMICOLON_COMMENTS;
    }

    public CliNoPromptConsole getConsole() {
        return console;
    }

    public void setVariable(String name, Object value) {
        variables.put(name.toUpperCase(), value);
    }

    /** Runs the statement; an error ends it and is kept as the runtime error message. */
    public void spawnMainThread(LogoList statement) {
        runtimeErrorMessage = null;
        try {
            runList(statement);
        } catch (LanguageException e) {
            runtimeErrorMessage = e.generateMessage();
        } catch (RuntimeException e) {
            runtimeErrorMessage = String.valueOf(e.getMessage());
        }
    }

    public void waitForAllTerminated() {
        // spawnMainThread has already run the statement to its end
    }

    public String getRuntimeErrorMessage() {
        return runtimeErrorMessage;
    }

    /** Runs the statements of the list; a stop (the thread interrupted) ends it before each. */
    public void runList(LogoList list) throws LanguageException {
        int[] position = {0};
        do {
            if (Thread.currentThread().isInterrupted()) throw new LanguageException("The program has been stopped.");
            if (position[0] >= list.size()) return;
            Object value = expression(list, position);
            if (value != null) {
                throw new LanguageException("You don't say what to do with " + PrimitiveGroup.format(value));
            }
        } while (true);
    }

    private Object expression(LogoList list, int[] position) throws LanguageException {
        Object value = term(list, position);
        while (at(list, position, "+") || at(list, position, "-")) {
            String operator = (String) list.get(position[0]++);
            double right = PrimitiveGroup.number(term(list, position), operator);
            double left = PrimitiveGroup.number(value, operator);
            value = operator.equals("+") ? left + right : left - right;
        }
        return value;
    }

    private Object term(LogoList list, int[] position) throws LanguageException {
        Object value = primary(list, position);
        while (at(list, position, "*") || at(list, position, "/")) {
            String operator = (String) list.get(position[0]++);
            double right = PrimitiveGroup.number(primary(list, position), operator);
            double left = PrimitiveGroup.number(value, operator);
            value = operator.equals("*") ? left * right : left / right;
        }
        return value;
    }

    private static boolean at(LogoList list, int[] position, String word) {
        return position[0] < list.size() && word.equals(list.get(position[0]));
    }

    private Object primary(LogoList list, int[] position) throws LanguageException {
        if (position[0] >= list.size()) throw new LanguageException("Not enough inputs");
        Object token = list.get(position[0]++);
        if (token instanceof LogoList) return token;
        String word = (String) token;
        if (word.equals("-")) return -PrimitiveGroup.number(primary(list, position), "-");
        if (word.equals("(")) {
            Object value = expression(list, position);
            if (!at(list, position, ")")) throw new LanguageException("Missing )");
            position[0]++;
            return value;
        }
        if (word.startsWith("\"")) return word.substring(1);
        if (word.startsWith(":")) {
            Object value = variables.get(word.substring(1).toUpperCase());
            if (value == null) throw new LanguageException(word.substring(1) + " has no value");
            return value;
        }
        try {
            return Double.valueOf(word);
        } catch (NumberFormatException notANumber) {
            // a procedure name
        }
        PrimitiveGroup.Definition definition = primitives.get(word.toUpperCase());
        if (definition == null) throw new LanguageException("I don't know how to " + word);
        Object[] inputs = new Object[definition.inputs];
        for (int i = 0; i < inputs.length; i++) {
            if (position[0] >= list.size()) throw new LanguageException("Not enough inputs to " + word);
            inputs[i] = expression(list, position);
        }
        return definition.primitive.call(this, inputs);
    }
}
