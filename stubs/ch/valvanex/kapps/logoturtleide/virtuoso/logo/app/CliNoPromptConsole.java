/*
 * Stand-in for the Logo interpreter that the turtle program runs on; the interpreter itself is
 * outside code that is not available here. It runs numbers, words, [...] lists, :name variables,
 * infix + - * / and the primitives of the groups it is given, and nothing more.
 */
package ch.valvanex.kapps.logoturtleide.virtuoso.logo.app;

import ch.valvanex.kapps.logoturtleide.virtuoso.logo.LanguageException;
import ch.valvanex.kapps.logoturtleide.virtuoso.logo.Machine;

/**
 * The console of a machine: it reads the statements and runs them on the machine, which writes a
 * program's output through it.
 */
public abstract class CliNoPromptConsole {

    /** The machine this console runs on. */
    protected Machine _mach;

    public void setMachine(Machine machine) {
        _mach = machine;
    }

    protected abstract void setup();

    public abstract boolean eof();

    public abstract String getLine();

    public abstract String promptGetLine(char promptChar);

    public abstract int getAvailable(char[] chars) throws LanguageException;

    public abstract void put(char c);

    public abstract void put(String s);

    public abstract void put(char[] chars, int n);

    public abstract void putLine(String s);

    public abstract char getChar();

    public abstract boolean charAvail();

    public abstract void createEditor(String label) throws LanguageException;

    /** Reads and runs the statements until the input ends. */
    public abstract void run();
}
