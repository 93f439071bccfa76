package ch.valvanex.kapps.karaide;

import ch.valvanex.kapps.actorfsm.CommandTypeInterface;

/**
 * A command of an actor, known by its name.
 */
public class CommandType implements CommandTypeInterface {

    /**
     * There is no equals, so two commands of the same name are different objects.
     */
    private String name;

    public CommandType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Prints as the bare name.
     */
    public String toString() {
        return name;
    }
}
