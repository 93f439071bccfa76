package ch.valvanex.kapps.world.editor.io;

import ch.valvanex.kapps.world.World;

import java.io.InputStream;

/**
 * Reads a world from a stream.
 */
public interface WorldBuilderInterface {

    /**
     * Reads one world from input. A failure is thrown, not returned.
     */
    World buildWorld(InputStream input) throws Exception;
}
