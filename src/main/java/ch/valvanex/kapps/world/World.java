/*
 * Stores the grid as an array of columns, fields[x][y], where each field has one place for a
 * symbol and one for an actor. Every put, find and remove picks the place from the object's type
 * through WorldField.place, so a put replaces whatever lay in that place. Coordinates are not
 * checked here; callers test them with coordinateOk.
 */
package ch.valvanex.kapps.world;

import java.util.ArrayList;
import java.util.List;

/**
 * A rectangle of fields; a field holds at most one symbol and at most one actor.
 */
public class World {

    private WorldField[][] fields;

    public World(int sizeX, int sizeY) {
        fields = new WorldField[sizeX][sizeY];
        for (int x = 0; x < sizeX; x++) {
            for (int y = 0; y < sizeY; y++) {
                fields[x][y] = new WorldField(x, y);
            }
        }
    }

    public int getSizeX() {
        return fields.length;
    }

    public int getSizeY() {
        // A world 0 wide has no column to ask, so its height is 0.
        return fields.length == 0 ? 0 : fields[0].length;
    }

    public boolean coordinateOk(int x, int y) {
        return x >= 0 && y >= 0 && x < getSizeX() && y < getSizeY();
    }

    public boolean canPutObjectAt(WorldObjectInterface object, int x, int y) {
        return fields[x][y].stack[WorldField.place(object)] == null;
    }

    public void putObjectAt(WorldObjectInterface object, int x, int y) {
        fields[x][y].stack[WorldField.place(object)] = object;
    }

    public WorldField getField(int x, int y) {
        return fields[x][y];
    }

    /** The field that holds the object, or null. */
    public WorldField findObject(WorldObjectInterface object) {
        for (WorldField field : getObjectFieldsVector()) {
            // Compares by identity, so only the very object that was put is found.
            if (field.stack[WorldField.place(object)] == object) {
                return field;
            }
        }
        return null;
    }

    public void removeObjectAt(WorldObjectInterface object, int x, int y) {
        // Clears the place only if it holds this very object; any other object there stays.
        if (fields[x][y].stack[WorldField.place(object)] == object) {
            fields[x][y].stack[WorldField.place(object)] = null;
        }
    }

    /** The fields that hold at least one object. */
    public List<WorldField> getObjectFieldsVector() {
        List<WorldField> used = new ArrayList<WorldField>();
        for (WorldField[] column : fields) {
            for (WorldField field : column) {
                if (field.stack[WorldField.SYMBOL] != null || field.stack[WorldField.ACTOR] != null) {
                    used.add(field);
                }
            }
        }
        return used;
    }
}
