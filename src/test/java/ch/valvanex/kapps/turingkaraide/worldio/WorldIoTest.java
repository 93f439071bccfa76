/*
 * Round-trips Turing Kara worlds through `TuringKaraWorldOutputter` and `TuringKaraWorldBuilder`
 * and compares a text listing of each. The listing gives the size, then each object per field:
 * actors with identity and direction, symbols with their letter. It also checks the messages given
 * for refused world files.
 */
package ch.valvanex.kapps.turingkaraide.worldio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.valvanex.kapps.turingkaraide.TuringKara;
import ch.valvanex.kapps.turingkaraide.TuringObject;
import ch.valvanex.kapps.world.World;
import ch.valvanex.kapps.world.WorldField;
import ch.valvanex.kapps.world.WorldObjectInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class WorldIoTest {

    static List<String> contents(World world) {
        List<String> found = new ArrayList<>();
        found.add(world.getSizeX() + "x" + world.getSizeY());
        // Fields come in `getObjectFieldsVector` order and objects in stack order, so both worlds
        // must match in order as well as content. Null stack entries are skipped.
        for (WorldField field : world.getObjectFieldsVector()) {
            for (WorldObjectInterface o : field.getStack()) {
                if (o instanceof TuringKara) {
                    found.add(field.getX() + "," + field.getY() + " " + ((TuringKara) o).getIdentity() + " " + ((TuringKara) o).getDirection());
                } else if (o != null) {
                    found.add(field.getX() + "," + field.getY() + " " + ((TuringObject) o).getLetter());
                }
            }
        }
        return found;
    }

    static World read(String xml) throws Exception {
        return TuringKaraWorldBuilder.getInstance().buildWorld(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * A fixed 4x2 world makes x 4 the first column out of range.
     */
    static String world(String version, String body) {
        return "<XmlWorld sizex=\"4\" sizey=\"2\" version=\"" + version + "\">" + body + "</XmlWorld>";
    }

    @Test
    void writtenWorldReadsBackEqual() throws Exception {
        World world = new World(5, 3);
        TuringKara kara = new TuringKara();
        // The actor faces direction 2 and shares field `(1,2)` with symbol 1. In the listing the
        // symbol comes before the actor, even though the actor was put there first.
        kara.setDirection(2);
        world.putObjectAt(kara, 1, 2);
        world.putObjectAt(TuringObject.getInstance("1"), 1, 2);
        world.putObjectAt(TuringObject.getInstance("#"), 4, 0);
        world.putObjectAt(TuringObject.getInstance("0"), 0, 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TuringKaraWorldOutputter.getInstance().outputWorld(world, out);
        World back = read(out.toString(StandardCharsets.UTF_8));
        assertEquals(contents(world), contents(back));
        assertEquals(List.of("5x3", "0,1 0", "1,2 1", "1,2 Turing 2", "4,0 #"), contents(back));
    }

    @Test
    void wrongFilesAreRefusedWithTheConfiguredText() {
        new TuringKara();
        String v = TuringKaraWorldOutputter.version;
        // Each case pairs a world document with its expected message: wrong version, unknown actor
        // name, symbol type 2, x outside the 4-wide world, two actors on one field, and two
        // symbols on one field.
        String[][] cases = {
            {world("KaraX 0.9", ""), "The file has the version \"KaraX 0.9\", expected is \"" + v + "\"."},
            {world(v, "<XmlKara name=\"Robot\" direction=\"0\" x=\"0\" y=\"0\"/>"), "The file names an unknown actor."},
            {world(v, "<XmlWorldObject type=\"2\" x=\"0\" y=\"0\"/>"), "Invalid symbol (2)"},
            {world(v, "<XmlWorldObject type=\"1\" x=\"4\" y=\"0\"/>"), "Invalid coordinate (4, 0)"},
            {world(v, "<XmlKara name=\"Turing\" direction=\"0\" x=\"1\" y=\"1\"/><XmlKara name=\"Turing\" direction=\"0\" x=\"1\" y=\"1\"/>"),
                "Invalid kara / other object combination."},
            {world(v, "<XmlWorldObject type=\"1\" x=\"0\" y=\"0\"/><XmlWorldObject type=\"0\" x=\"0\" y=\"0\"/>"),
                "Invalid kara / other object combination."},
        };
        for (String[] c : cases) {
            Exception e = assertThrows(Exception.class, () -> read(c[0]));
            assertEquals("The file can not be read: " + c[1], e.getMessage());
        }
    }
}
